package flow;

import androidx.lifecycle.Observer;

import busevents.ArticleUpdatedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** An update of the article shown: the view rebuilds its text and buttons. Other articles are ignored. */
public final class ArticleEventObserver implements Observer<ArticleUpdatedEvent> {
    public final ArticleDetailsView view;

    public ArticleEventObserver(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onChanged(ArticleUpdatedEvent event) {
        if (event == null || view.article == null || event.article == null) return;
        if (java.util.Objects.equals(event.article.id, view.article.id)) {
            view.buildContent();
            view.updateButtons();
        }
    }
}
