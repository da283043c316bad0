package touch;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The article header that reacts while the article scrolls (ParallaxScrollView hands it each step). */
public abstract class ScrollCoordinator extends ArticleDetailsView.ToolbarHeader {
}
