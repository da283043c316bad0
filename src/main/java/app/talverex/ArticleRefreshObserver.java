/*
 * Observer that ignores the emitted value and has the article details view re-apply its text scale
 * on each emission.
 */
package app.talverex;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleRefreshObserver implements androidx.lifecycle.b0_2 {
    public final ArticleDetailsView view;

    public ArticleRefreshObserver(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void c(Object o) {
        view.onTextScaleChanged();
    }
}
