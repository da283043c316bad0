/*
 * Rx action that copies the popup's current collections onto the article as its tags. It then
 * reloads the popup contents for that article with the captured selection and issue group, without
 * a forced reload.
 */
package app.talverex;

import app.reader2.Article;
import app.pagesets.IssueGroup;

import java.util.ArrayList;
import java.util.Set;

public final class ArticleRefreshTask implements io.reactivex.functions.Action {
    public final TalveRexPopup popup;
    public final Article article;
    public final Set selection;
    public final IssueGroup issueGroup;

    public ArticleRefreshTask(Article article, TalveRexPopup popup, IssueGroup issueGroup, Set selection) {
        this.popup = popup;
        this.article = article;
        this.selection = selection;
        this.issueGroup = issueGroup;
    }

    @Override
    public final void run() {
        TalveRexPopup popup = this.popup;
        ArrayList collections = popup.collections;
        Article article = this.article;
        // Tags are set first so loadContents receives the article already carrying the popup's
        // collections.
        article.setTags(collections);
        Boolean reload = Boolean.FALSE;
        popup.loadContents(article, selection, issueGroup, reload);
    }
}
