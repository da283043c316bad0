/*
 * Dispatches clicks from many screens through one View.OnClickListener: onClick switches on the
 * kind number given at construction, casts target to the type that branch expects and calls into
 * it. Several branches only forward to an optional listener, router or activity and do nothing
 * when it is null. Others act directly, such as signing out, refreshing the flow adapter or
 * opening a dialog. No state is kept between clicks, and a target of the wrong type for its kind
 * throws ClassCastException when clicked.
 */
package app.account3

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import app.dialogs2.TranslationBottomSheetDialog
import app.reader.BookReaderFragment
import app.reader.popup.FontPopup
import app.settings.SettingsFragment
import app.publications3.MyLibraryViewModel
import app.subscription.ui.IxnotorFragment
import app.ui4.MyLibraryFragment
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import com.evsanor.pressreader.android.view.CalendarView
import devicemanagement.DeviceManagementFragment
import autotranslate.AutoTranslateSettingsFragment
import velmelio.VelmeLioFragment
import velmelio.ScreenType
import java.util.Date

/**
 * Same scheme as ClickDispatcher, but kinds 0 to 14 map to different targets here. Kinds 8, 11 and
 * the CalendarView fallback are in ViewClickDispatcherOtherBranches; an unlisted kind does nothing.
 */
class ViewClickDispatcher(private val kind: Int, private val target: Any) : View.OnClickListener {

    /**
     * Only the FontPopup branch uses view; every other branch ignores it, so a null view does no
     * harm there.
     */
    override fun onClick(view: View?) {
        when (kind) {
            KIND_AccountDetailsFragment_ViewClickDispatcher -> {
                val self = target as AccountDetailsFragment
                run {
                    // Sign-out goes through the same sendAction path that ClickDispatcher uses for
                    // profile editing.
                    self.sendAction(AccountAction.SignOutAction)
                }
            }
            KIND_BooksListItemView_ViewClickDispatcher -> {
                val self = target as BooksListItemView
                val listener = self.listener
                // With no listener the click is dropped; otherwise the listener gets a filter
                // titled with the localized new_releases string and of type NEWS_RELEASES.
                listener?.onFilterChanged(
                    createBooksFilter(self.context.getString(R.string.new_releases),
                        NewspaperFilter.BooksFilter(
                            NewspaperFilter.BooksFilter.Type.NEWS_RELEASES
                        )
                    )
                )
            }
            KIND_IxnotorFragment_ViewClickDispatcher -> {
                val self = target as IxnotorFragment
                // findParentRouter can return null, and then back navigation is skipped; the
                // SettingsFragment branch below works the same way.
                val router = self.findParentRouter()
                router?.navigateBack()
            }
            KIND_DeviceManagementFragment_ViewClickDispatcher -> {
                val self = target as DeviceManagementFragment
                self.dismissCancelled()
            }
            KIND_FlowFragment_ViewClickDispatcher -> {
                val self = target as FlowFragment
                self.adapter.refresh(false)
            }
            KIND_MyLibraryFragment_ViewClickDispatcher -> {
                val self = target as MyLibraryFragment
                // activity is null while the fragment is not attached, and then the click does
                // nothing.
                val activity = self.activity
                activity?.onBackPressed()
            }
            // Select-all adds every item to the existing selection instead of replacing it, then
            // publishes that same collection (selectedItems).
            KIND_MyLibraryViewModel_ViewClickDispatcher -> {
                val self = target as MyLibraryViewModel
                self.selectAll()
            }
            KIND_VelmeLioFragment_ViewClickDispatcher -> {
                val self = target as VelmeLioFragment
                // The library screen is passed as its shared INSTANCE object, not a new value.
                self.submitAction(ScreenType.LibraryScreen.INSTANCE)
            }
            KIND_FontPopup_ViewClickDispatcher -> {
                val self = target as FontPopup
                // view is forwarded as received and may be null.
                self.onReadingModeClick(view)
            }
            KIND_FeaturedPublicationsHeaderView_ViewClickDispatcher -> {
                val self = target as FeaturedPublicationsHeaderView
                val listener = self.listener
                // A null listener drops the header click.
                listener?.onHeaderClick()
            }
            KIND_TalveRexBlock_ViewClickDispatcher -> {
                val self = target as TalveRexBlock
                // Each click builds and shows a new dialog with the block's context; no reference
                // is kept, so repeated clicks open further sheets.
                TranslationBottomSheetDialog(self.context).show()
            }
            KIND_SettingsFragment_ViewClickDispatcher -> {
                val self = target as SettingsFragment
                val router = self.findParentRouter()
                router?.navigateBack()
            }
            KIND_AutoTranslateSettingsFragment_ViewClickDispatcher -> {
                val self = target as AutoTranslateSettingsFragment
                // Shows the translation disclaimer with both strings resolved from resources at
                // click time and null as the third argument.
                self.showAlert(
                    self.getString(R.string.translation_disclaimer_title),
                    self.getString(R.string.translation_disclaimer),
                    null
                )
            }
        }
    }

    /**
     * Each constant is the kind that one branch matches; values must stay distinct, because when
     * runs only the first matching branch.
     */
    companion object {

        private const val KIND_AccountDetailsFragment_ViewClickDispatcher = 0

        private const val KIND_BooksListItemView_ViewClickDispatcher = 1

        private const val KIND_IxnotorFragment_ViewClickDispatcher = 2

        private const val KIND_DeviceManagementFragment_ViewClickDispatcher = 3

        private const val KIND_FlowFragment_ViewClickDispatcher = 4

        private const val KIND_MyLibraryFragment_ViewClickDispatcher = 5

        private const val KIND_MyLibraryViewModel_ViewClickDispatcher = 6

        private const val KIND_VelmeLioFragment_ViewClickDispatcher = 7

        private const val KIND_BookReaderFragment_ViewClickDispatcher = 8

        private const val KIND_FontPopup_ViewClickDispatcher = 9

        private const val KIND_FeaturedPublicationsHeaderView_ViewClickDispatcher = 10

        private const val KIND_RawCommentsThreadView_ViewClickDispatcher = 11

        private const val KIND_TalveRexBlock_ViewClickDispatcher = 12

        private const val KIND_SettingsFragment_ViewClickDispatcher = 13

        private const val KIND_AutoTranslateSettingsFragment_ViewClickDispatcher = 14
    }
}
