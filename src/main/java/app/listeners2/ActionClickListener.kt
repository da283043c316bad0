package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.books2.Book
import app.book.model.totalTextLength
import devicemanagement.DeviceManagementFragment
import app.feed.cards.ArticleConstants
import app.flow2.ArticleTextViewFragment
import app.publications3.MyLibraryViewModel
import app.reader.BookReaderFragment
import app.reader.popup.BookContentPopup
import app.reader.popup.FontPopup
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import androidx.appcompat.view.ContextThemeWrapper
import velmelio.VelmeLioFragment
import velmelio.ScreenType

/**
 * Same dispatch scheme: type selects the branch and target must match that branch's class. Every
 * type above 8 is treated as a ToolsListener bookmark click.
 */
class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as BaseUserInfoView ).save()
            1 -> (target as AccountDetailsFragment ).sendAction(AccountAction.ParameterlessActionF )
            2 -> (target as DeviceManagementFragment ).dismissCancelled()
            3 -> (target as ArticleTextViewFragment ).onCloseClick()

            4 -> (target as MyLibraryViewModel ).run {
                isLoggedIn.onNext(false)
                // The selection only survives while the flag is still set.
                if (isLoggedIn.value != true) {
                    items.clear()
                }
            }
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

            7 -> (target as FontPopup).onReadingModeClick(v)
            8 -> (target as ArticleConstants).actionButton.callOnClick()
            else -> (target as TalveRexBlock.ToolsListener).onBookmark()
        }
    }
}
