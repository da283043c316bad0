/*
 * Shared click listener whose index decides which of several unrelated screens the target is cast
 * to and which action runs on it.
 */
package app.authorization

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.article2.ArticleFragment
import app.dialogs2.BookmarkEditDialog
import app.nav.AppNavigator
import app.reader.popup.FontFamilyPopup
import app.toc.TocPopup
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView

class ClickHandler(uid: Int, cvClicklistener: Any) : View.OnClickListener {

    val index = uid

    val target = cvClicklistener

    override fun onClick(v: View) {
        // Indices 3, 5 and 8, and any index above 10, have no branch, so those clicks do nothing.
        when (this.index) {
            0 -> {
                (this.target as AuthorizationFragment)
                    .handleResult(2, false)
            }
            1 -> {
                (this.target as ArticleFragment).updateChromeVisibility()
            }
            2 -> {
                // Triggers back navigation on the activity resolved from the panel's context.
                AppNavigator.ContextHelper
                    .getActivity((this.target as NewspaperViewNavigationPanel).context)
                    .onBackPressed()
            }
            4 -> {
                (this.target as PageSliderView).stepSection(true)
            }
            6 -> {
                val fontFamilyPopup = this.target as FontFamilyPopup
                // Everything here is skipped when the popup has no listener; the flag is set
                // before dismiss so it is already true while the popup is dismissed.
                fontFamilyPopup.listener?.also {
                    fontFamilyPopup.dismissedWithSelection = true
                    fontFamilyPopup.dismiss()
                    it.onBack()
                }
            }
            7 -> {
                val bookmarkEditDialog = this.target as BookmarkEditDialog
                bookmarkEditDialog.showProgress()
                val initialLabels = bookmarkEditDialog.collectionState
                bookmarkEditDialog
                    .saveToCollections(if (initialLabels != null) initialLabels.selectedLabels else HashSet<String>())
            }
            9 -> {
                (this.target as TocPopup).dismiss()
            }
            10 -> {
                val searchView = this.target as SearchView
                // Clears the text and, with submit true, submits the empty query.
                searchView.setQuery("", true)
                // With restoreQuery the keyboard is hidden; otherwise the field is focused and the
                // soft keyboard is shown through the input_method system service.
                if (searchView.restoreQuery) {
                    searchView.hideKeyboard()
                } else {
                    searchView.searchAutoComplete.requestFocus()
                    (searchView.context.getSystemService("input_method")
                            as InputMethodManager).showSoftInput(searchView.searchAutoComplete, 0)
                }
            }
        }
    }
}
