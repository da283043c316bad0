package flow;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The access flow closed: the article view forgets it and refreshes its buttons. */
public final class AccessFlowDismissHandler implements Runnable {
    public final ArticleDetailsView view;

    public AccessFlowDismissHandler(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.shareSheet = null;
        view.updateButtons();
    }
}
