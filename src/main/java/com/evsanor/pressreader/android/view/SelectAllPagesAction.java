/*
 * Menu action that closes the page-set popup and opens its share dialog for all page numbers of
 * the issue group given at construction.
 */
package com.evsanor.pressreader.android.view;

import app.talverex.TalveRexPopup;
import app.talverex.PageSetListener;

import menu.ItemAction;

import app.pagesets.IssueGroup;

public final class SelectAllPagesAction extends ItemAction {

    public final CreatePageSetContextView view;

    public SelectAllPagesAction(CreatePageSetContextView view, IssueGroup group) {
        super(null, group, null);
        this.view = view;
    }

    @Override
    public final void perform() {
        // The view's listener must be a PageSetListener, or this cast throws ClassCastException.
        TalveRexPopup presenter =
                ((PageSetListener) view.listener).popup;
        presenter.dismiss();
        IssueGroup issue = group;
        presenter.showShareDialog(null, issue.pageNumbers, issue, Boolean.TRUE);
    }
}
