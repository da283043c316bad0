/*
 * Carries out a tap on a newspaper toolbar item. The ToolbarItemView passed to accept says which
 * item was tapped, and a chain of equality checks picks the matching NewspaperView action: showing
 * the toolbar or a menu, jumping to the reader's page, storing and switching the page mode,
 * toggling the favorite flag, changing text size, or opening an action dialog. A Throwable from
 * the chosen action is logged and reported with the item, title and issue date. Once the cast to
 * ToolbarItemView succeeds, the toolbars and panel position are refreshed after every tap. Only
 * kind 0 has a branch.
 */
package app.actions2;

import android.view.View;

import app.library.MyLibraryItem;
import app.reader.toolbar.ToolbarItemView;
import app.reader2.Article;
import article.vote.TextSizes;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import display.DisplayUtils;
import functional.ValueConsumer;
import logging.Logger;

/**
 * PageViewEventHandler's kind 0 (toolbar item taps on NewspaperView), moved out unchanged: nothing
 * constructs PageViewEventHandler with kind 0 and no code listens for ToolbarItemView events; it
 * reads another version's members (FlowRouterFragment.getReaderFragment, TextSizes.currentLevel,
 * crashReporter.report). Kept out of the build (README, left-out list).
 */
public final class PageViewEventHandlerOtherBranches implements ValueConsumer {
    /**
     * Chosen once at construction; any value other than 0 makes accept return without touching the
     * view.
     */
    private final int kind;
    private final NewspaperView view;

    public PageViewEventHandlerOtherBranches(NewspaperView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        NewspaperView newspaperView = this.view;
        switch (this.kind) {
            case 0:
                // The cast comes before the try, so a non-ToolbarItemView argument throws a
                // ClassCastException out of accept, and the finally refresh does not run.
                ToolbarItemView toolbarItemView = (ToolbarItemView) obj;
                String str = NewspaperView.pendingArticleId;
                newspaperView.getClass();
                // Each test calls equals on the constant, so a null item matches no branch and
                // only the refresh in the finally block runs.
                ToolbarItemView.ToolbarItem toolbarItem = toolbarItemView.item;
                try {
                    try {
                        if (ToolbarItemView.ToolbarItem.Title.equals(toolbarItem)) {
                            newspaperView.showToolbar();
                            // flowRouter is not null-checked in this branch; a
                            // NullPointerException here is caught below, logged and reported.
                            if (!newspaperView.flowRouter.hasChildFragments()) {
                                // The drawer lock mode changes only when no child fragment is
                                // shown. drawerLocked picks between the two modes.
                                newspaperView.drawerLayout.setLockMode(newspaperView.drawerLocked ? 5 : 3);
                            }
                        } else if (ToolbarItemView.ToolbarItem.PageSlider.equals(toolbarItem)) {
                            newspaperView.showDropdownMenu(toolbarItemView.view);
                        } else if (ToolbarItemView.ToolbarItem.SetCurrentPage.equals(toolbarItem)) {
                            // Uses the article currently held by the reader fragment; with no
                            // article the page is left unchanged.
                            Article article = newspaperView.flowRouter.getReaderFragment().article;
                            if (article != null) {
                                newspaperView.renderView.setCurrentPage(article.pageNumber);
                            }
                        } else if (ToolbarItemView.ToolbarItem.PageMode.equals(toolbarItem)) {
                            // Each branch saves the page-mode preference under the item's cid
                            // before switching the view. The double-page flag is stored only on
                            // non-tablets. Without an item the view still switches, but nothing is
                            // saved.
                            if (newspaperView.isDoublePage()) {
                                if (newspaperView.isDoublePage()) {
                                    MyLibraryItem myLibraryItem = newspaperView.item;
                                    if (myLibraryItem != null) {
                                        newspaperView.settings.setSinglePageMode(myLibraryItem.getCid(), false);
                                        if (!DisplayUtils.isTablet()) {
                                            newspaperView.settings.setDoublePageMode(newspaperView.item.getCid(), true);
                                        }
                                    }
                                    // The stored flags and the switch both follow the mode the
                                    // view is already in: double-page stores single false and
                                    // double true, then calls switchToDoublePage.
                                    newspaperView.switchToDoublePage();
                                }
                            } else if (!newspaperView.isDoublePage()) {
                                MyLibraryItem myLibraryItem2 = newspaperView.item;
                                if (myLibraryItem2 != null) {
                                    newspaperView.settings.setSinglePageMode(myLibraryItem2.getCid(), true);
                                    if (!DisplayUtils.isTablet()) {
                                        // On tablets only the single-page flag is written, here
                                        // true, and the double-page flag keeps its old value.
                                        newspaperView.settings.setDoublePageMode(newspaperView.item.getCid(), false);
                                    }
                                }
                                newspaperView.switchToSinglePage();
                            }
                        } else if (ToolbarItemView.ToolbarItem.PageView.equals(toolbarItem)) {
                            RouterFragment routerFragment = newspaperView.flowRouter;
                            // Unlike the Title branch, this one checks the router for null, so a
                            // missing router skips only the showFragment call.
                            if (routerFragment != null && routerFragment.hasChildFragments()) {
                                // Runs only when a child fragment is present. Navigation is hidden
                                // on phones either way.
                                routerFragment.showFragment(null, false, true);
                            }
                            if (!DisplayUtils.isTablet()) {
                                newspaperView.hideNavigation();
                            }
                        } else if (ToolbarItemView.ToolbarItem.TextView.equals(toolbarItem)) {
                            // Passing null opens the article view with no particular article
                            // given; the navigation hiding that follows applies to phones only.
                            newspaperView.openArticle(null);
                            if (!DisplayUtils.isTablet()) {
                                newspaperView.hideNavigation();
                            }
                        } else if (ToolbarItemView.ToolbarItem.Radio.equals(toolbarItem)) {
                            newspaperView.openIssueShare();
                        } else if (ToolbarItemView.ToolbarItem.Favorites.equals(toolbarItem)) {
                            CatalogIssue catalogIssue = newspaperView.currentCatalogIssue;
                            if (catalogIssue != null) {
                                // Toggles the issue's previewed flag and passes the new value to
                                // the favorite controller. Nothing happens without a current
                                // catalog issue.
                                boolean z = !catalogIssue.previewed;
                                catalogIssue.previewed = z;
                                // For example, previewed false becomes true, and true is passed to
                                // setFavorite. updateToolbars runs here and again in the finally
                                // block.
                                newspaperView.favoriteController.setFavorite(z);
                                newspaperView.updateToolbars();
                            }
                        } else if (ToolbarItemView.ToolbarItem.FontIncrease.equals(toolbarItem)) {
                            RouterFragment routerFragment2 = newspaperView.flowRouter;
                            // Text size changes apply only while the router shows child fragments.
                            if (routerFragment2 != null && routerFragment2.hasChildFragments()) {
                                routerFragment2.getClass();
                                int currentLevel = TextSizes.currentLevel;
                                // Scales through the static TextSizes state, not through the
                                // router instance that was checked.
                                TextSizes.increaseTextScale();
                            }
                        } else if (ToolbarItemView.ToolbarItem.FontDecrease.equals(toolbarItem)) {
                            RouterFragment routerFragment3 = newspaperView.flowRouter;
                            if (routerFragment3 != null && routerFragment3.hasChildFragments()) {
                                routerFragment3.getClass();
                                int currentLevel = TextSizes.currentLevel;
                                TextSizes.decreaseTextScale();
                            }
                        } else if (ToolbarItemView.ToolbarItem.More.equals(toolbarItem)) {
                            // More, Share and Bookmarks open the same dialog; only the three flags
                            // differ.
                            newspaperView.showActionDialog(toolbarItemView.view, true, true, true);
                        } else if (ToolbarItemView.ToolbarItem.Share.equals(toolbarItem)) {
                            // Share passes false, true, false and Bookmarks passes false, false,
                            // true, so each shows a subset of what More (all true) shows.
                            newspaperView.showActionDialog(toolbarItemView.view, false, true, false);
                        } else if (ToolbarItemView.ToolbarItem.Bookmarks.equals(toolbarItem)) {
                            newspaperView.showActionDialog(toolbarItemView.view, false, false, true);
                        }
                    } catch (Throwable th) {
                        Logger.logError(th);
                        // The message reads like "NewspaperView.onPageViewEvent failed with action
                        // Share <message> newspaper=<title> <issue date>". A null item or null
                        // view item makes this line itself throw; the finally block still runs and
                        // that exception leaves accept.
                        newspaperView.crashReporter.report(new Throwable("NewspaperView.onPageViewEvent failed with action " + toolbarItemView.item.toString() + " " + th.getMessage() + " newspaper=" + newspaperView.item.getTitle() + " " + newspaperView.item.getIssueDate()));
                    }
                } finally {
                    // Runs after success, after a reported failure, and when reporting itself
                    // throws, so the toolbars and panel reflect the state any branch changed.
                    newspaperView.updateToolbars();
                    newspaperView.updatePanelPosition();
                }
                return;
        }
    }
}
