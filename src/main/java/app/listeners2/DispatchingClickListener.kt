package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.onboarding2.OnboardingAdapter
import app.reader.BookReaderFragment
import app.reader.LoadTocHandler
import app.reader.popup.FontPopup
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock

/**
 * One listener class serves several screens: type picks the branch, and target must be that
 * branch's class or the cast throws ClassCastException. Any type not listed falls through to
 * ToolsListener.onComment. Kind 1 (another version's) is in DispatchingClickListenerOtherBranches,
 * out of the build.
 */
class DispatchingClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as BaseUserInfoView ).listener.close()
            2 -> (target as OnboardingAdapter ).retryAction?.invoke()
            3 -> (target as BookReaderFragment ).navigator?.getLocation(LoadTocHandler(target))
            4 -> (target as FontPopup ).onSpreadClick(v)

            else -> (target as TalveRexBlock.ToolsListener).onComment()
        }
    }
}
