/*
 * Observer that saves each received Resource on the article details view and refreshes the content
 * only when the resource reports success. It updates the view state for every resource, successful
 * or not.
 */
package app.talverex;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.access.Resource;
import app.access.ResourceKt;

public final class ArticleLoadObserver implements androidx.lifecycle.b0_2 {
    public final ArticleDetailsView view;

    public ArticleLoadObserver(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void c(Object o) {
        Resource resource = (Resource) o;
        ArticleDetailsView view = this.view;
        view.articleResource = resource;
        if (ResourceKt.isSuccess(resource)) {
            view.updateContent();
        }
        view.updateState();
    }
}
