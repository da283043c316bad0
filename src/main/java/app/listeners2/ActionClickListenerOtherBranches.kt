package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.books2.Book
import app.book.model.totalTextLength
import app.reader.BookReaderFragment
import app.reader.popup.BookContentPopup
import com.evsanor.pressreader.android.hc.R
import androidx.appcompat.view.ContextThemeWrapper
import velmelio.VelmeLioFragment
import velmelio.ScreenType

/**
 * ActionClickListener's kinds 1, 5 and 6, moved out unchanged: they read another version's members
 * (AccountAction.ParameterlessActionF, ScreenType.LibraryScreen as a value, BookContentPopup's other
 * parameters, BookReaderFragment.bookLazy/contentPopupTracker). No app code hands ActionClickListener
 * kind 1, 5 or 6 (callers use 0 and 3). Kept out of the build (README, left-out list).
 */
class ActionClickListenerOtherBranches(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> (target as AccountDetailsFragment ).sendAction(AccountAction.ParameterlessActionF )
            5 -> (target as VelmeLioFragment ).submitAction(ScreenType.LibraryScreen)
            6 -> (target as BookReaderFragment ).apply {
                // Builds the contents popup from the reader's current state. A missing publication
                // gives no TOC positions and a last position of 0.
                BookContentPopup(
                    context = ContextThemeWrapper(view?.context, R.style.Theme_Pressreader_Base_DayNight),
                    content = BookContentPopup.BookContent(
                        book = bookLazy.value as Book,
                        currentLocation = viewModel.currentLocation,
                        pageData = viewModel.pageData,
                        tocPositions = publication?.tocPositionList ?: emptyList(),
                        bookmarks = viewModel.annotations.bookmarks,
                        highlights = viewModel.annotations.highlights,
                        lastPosition = (publication?.totalTextLength() ?: 0),
                    ),
                    listener = this,
                    calculator = bookReaderLocationCalculator,
                    lastPosition = (publication?.totalTextLength() ?: 0),
                ).apply {
                    // The style is set before showing, so the first open already uses the dropdown
                    // animation.
                    this.setAnimationStyle(R.style.DropdownPopupAnimation)
                    this.showAsDropDown(v)
                }
                // Tracked only after showAsDropDown, so it counts popups actually shown.
                viewModel.contentPopupTracker.trackShown()
            }
        }
    }
}
