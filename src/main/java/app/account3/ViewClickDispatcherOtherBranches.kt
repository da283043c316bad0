package app.account3

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import app.reader.BookReaderFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

/**
 * ViewClickDispatcher's kinds 8 and 11 and its CalendarView fallback, moved out unchanged: they read
 * another version's members (BookReaderFragment.showSettingsPopup / viewModel.settingsController,
 * ArticleDetailsView.commentsListener, CalendarView.showDateLabel/dateLabel/dateFormat; this
 * CalendarView handles its own day clicks). Nothing hands ViewClickDispatcher these kinds. Kept out
 * of the build (README, left-out list).
 */
class ViewClickDispatcherOtherBranches(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            KIND_BookReaderFragment_ViewClickDispatcher -> {
                val self = target as BookReaderFragment
                // view must be non-null here. The popup is shown before the settings controller is
                // told it opened.
                self.showSettingsPopup(view!!, false)
                self.viewModel.settingsController.onOpened()
            }
            KIND_RawCommentsThreadView_ViewClickDispatcher -> {
                val self = target as RawCommentsThreadView
                val hostIngredient = self.host as CommentsThreadCallbacks
                with(hostIngredient) {
                    with(articleView) {
                        commentsListener.openComments(article)
                    }
                }
            }
            else -> {
                // Both casts throw if this branch is reached from a view that is not a day cell:
                // view must be a TextView and its tag a Date.
                val self = target as CalendarView
                val textView = view as TextView
                // Restores the previously selected day first. Today's cell goes back to the
                // Current style, other days to Enabled.
                self.selectedDayView?.apply {
                    isSelected = false
                    val dateTag = tag as Date
                    val isDateToday = DateUtils.isToday(dateTag.time)
                    if (isDateToday) {
                        setTextAppearance(R.style.CalendarTD_Current)
                    } else {
                        setTextAppearance(R.style.CalendarTD_Enabled)
                    }
                }
                // The new day is recorded before styling. It always gets the Enabled style, even
                // when it is today.
                self.selectedDayView = textView
                textView.isSelected = true
                textView.setTextAppearance(R.style.CalendarTD_Enabled)
                // The label is only updated when showDateLabel is set. A null dateLabel is
                // skipped.
                if (self.showDateLabel) {
                    self.dateLabel?.text =
                        self.dateFormat.format(textView.tag as Date)
                }
                // Dismisses the popup only if it is currently showing.
                self.popup?.takeIf { it.isShowing }?.apply { self.popup?.dismiss() }
                val listener = self.listener
                // The listener is notified last, after selection, label and popup are already
                // updated.
                listener?.onDateSelected(textView.tag as Date)
            }
        }
    }

    companion object {
        private const val KIND_BookReaderFragment_ViewClickDispatcher = 8

        private const val KIND_RawCommentsThreadView_ViewClickDispatcher = 11
    }
}
