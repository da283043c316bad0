/*
 * Forwards comments thread events to the popup. A login request opens login in the popup's
 * context, a loaded thread opens the article's issue through the popup's reader utilities, and
 * dismiss closes the popup.
 */
package app.talverex;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.di4.AppContainer;
import app.logging.ReaderUtils;
import app.reader2.Article;

public final class CommentsListener implements CommentsThreadView.CommentsThreadListener {
    public final TalveRexPopup popup;

    public CommentsListener(TalveRexPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onLoginRequested() {
        AppContainer.getInstance().getNavigation().showLogin(popup.context);
    }

    @Override
    public final void onThreadLoaded(Article article) {
        ReaderUtils readerUtils = popup.readerUtils;
        String issueId = article.getIssueId();
        readerUtils.openArticle(article.service, issueId);
    }

    @Override
    public final void dismiss() {
        popup.dismiss();
    }
}
