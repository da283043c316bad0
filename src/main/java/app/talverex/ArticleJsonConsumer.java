/*
 * Rx consumer that stores the received JSON element as the popup's articleJson. It then has the
 * popup load its contents with no article, the captured selection and issue group, and reload set
 * to false.
 */
package app.talverex;

import com.google.gson.JsonElement;

import app.pagesets.IssueGroup;

import java.util.Set;

public final class ArticleJsonConsumer implements io.reactivex.functions.Consumer {
    public final TalveRexPopup popup;
    public final Set selection;
    public final IssueGroup issueGroup;

    public ArticleJsonConsumer(TalveRexPopup popup, Set selection, IssueGroup issueGroup) {
        this.popup = popup;
        this.selection = selection;
        this.issueGroup = issueGroup;
    }

    @Override
    public final void accept(Object o) {
        JsonElement element = (JsonElement) o;
        TalveRexPopup popup = this.popup;
        popup.articleJson = element;
        Boolean reload = Boolean.FALSE;
        popup.loadContents(null, selection, issueGroup, reload);
    }
}
