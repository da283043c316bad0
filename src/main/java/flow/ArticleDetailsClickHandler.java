package flow;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import app.reader.ImageItem;
import app.reader2.Tag;

/**
 * Taps inside an article page (ArticleDetailsView): a picture of the image strip opens the
 * gallery at that image, like the hero image does; a hashtag opens its section through the view's
 * listener (as app.adapters.DelegatingCallback does).
 */
public final class ArticleDetailsClickHandler implements ArticleImages.Listener, TagsPanel.Listener {
    public final ArticleDetailsView view;

    public ArticleDetailsClickHandler(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onImageClick(ImageItem item) {
        if (item != null) {
            view.showGallery(item.image);
        }
    }

    @Override
    public void onSectionReceived(Tag tag) {
        view.listener.onSectionSelected(new HomeFeedSection(tag));
    }
}
