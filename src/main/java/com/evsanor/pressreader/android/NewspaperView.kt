/*
 * Handles page changes in the newspaper reader and applies system bar insets to its layout.
 * PageChangeHandler refreshes the tab selection, keeps the selected article only if it belongs to
 * the shown issue, and moves the view to that article's page. It then either closes the view or
 * passes the current article to the render view, opening the article if asked.
 * StatusBarInsetsListener pads the bottom bar and sizes a spacer from the insets.
 */
package com.evsanor.pressreader.android

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import app.reader2.Article

class PageChangeHandler(private val view: NewspaperView) : NewspaperView.ToolbarRefresher() {
    override fun onPagePositionChanged(
        selectedArticle: Article?,
        invalid: Boolean,
        forceOpenArticle: Boolean
    ) {
        view.drawerNavigationPanel.updateTabSelection(true)
        view.navigationPanel?.updateTabSelection(true)

        // Toolbars are hidden only while the page slider is not visible.
        if (view.pageSlider.visibility != View.VISIBLE) {
            view.setToolbarsVisible(false, false)
        }

        // An article from another issue is dropped, so the page stays where it is and no article
        // opens.
        val article = if (selectedArticle != null && view.item.getIssueKey() == selectedArticle.issue.issueId) {
            selectedArticle
        } else {
            null
        }

        if (article != null) {
            var pageIndex = article.page.pageNumber
            // Align to an even page index
            if (pageIndex > 1 && !view.isDoublePageMode) {
                // Subtracts the remainder, so page 5 becomes 4, while pages 0 and 1 are left as
                // they are.
                pageIndex -= pageIndex % 2
            }
            // The item is updated only when the page index changes or when double-page mode is
            // off.
            if (pageIndex != view.currentPageIndex || !view.isDoublePageMode) {
                view.currentPageIndex = pageIndex
                view.item.setCurrentPage(view.currentPageIndex, true)
            }
        }

        val currentPage = view.currentArticle

        // With no current article, or when invalid is set, the view is closed instead of rendered.
        if (currentPage == null || invalid) {
            view.finish()
        } else {
            view.renderView.setCurrentPage(currentPage)

            if (forceOpenArticle || view.openArticleOnLoad) {
                if (article != null) {
                    view.openArticleDelayed(true, article)
                }
            }
        }
    }
}

class StatusBarInsetsListener : OnApplyWindowInsetsListener {
    // Offsets the bottom bar and the status bar spacer by the window insets.
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBarSpacer = view.findViewById<View>(R.id.statusBarSpacer)
        view.findViewById<View>(R.id.bottom)
            .setPadding(0, DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10) + systemBarInsets.bottom)
        // Changing layoutParams does not lay the view out again by itself, so requestLayout
        // follows.
        statusBarSpacer.layoutParams.height = systemBarInsets.top
        statusBarSpacer.requestLayout()
        return insets
    }
}
