/*
 * Menu action that closes the page-set popup and opens its share dialog for the set of pages
 * passed at construction.
 */
package com.evsanor.pressreader.android.view;

import java.util.Set;

import app.talverex.TalveRexPopup;
import app.talverex.PageSetListener;

import menu.ItemAction;

import app.pagesets.IssueGroup;

public final class SelectPagesAction extends ItemAction {

    public final CreatePageSetContextView view;

    public SelectPagesAction(CreatePageSetContextView view, IssueGroup group, Set<Integer> pages) {
        super(null, group, pages);
        this.view = view;
    }

    @Override
    public final void perform() {
        CreatePageSetContextView.Listener listener = view.listener;
        // The issue comes from the view's current issueGroup, not from the group given to the
        // constructor, and the pages come from the inherited selectedPages field.
        IssueGroup issue = view.issueGroup;
        Set<Integer> set = selectedPages;

        // The view's listener must be a PageSetListener, or this cast throws.
        TalveRexPopup presenter = ((PageSetListener) listener).popup;
        presenter.dismiss();
        presenter.showShareDialog(null, set, issue, Boolean.TRUE);
    }
}
