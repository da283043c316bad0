/*
 * One click listener whose `kind` picks the action and casts `target` to the object that action
 * needs. If the kind and the target do not match, the click throws ClassCastException. The actions
 * restart MainActivity, go back from account details, continue onboarding, dismiss the payment
 * options or a book-content popup, raise the text scale on a SeekBar, or close a purchase popup.
 */
package app.actions2

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import app.account3.AccountDetailsFragment
import app.reader.popup.BookContentPopup
import app.features.PaymentOptionsFragment
import app.onboarding2.OnboardingFragment
import app.ui2.PurchasePopup
import app.di4.AppContainer
import article.vote.TextSizes
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import kotlin.system.exitProcess

class ClickDispatcher(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.finish()
                val intent = Intent(activity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                // Kills the process once the new-task start has been requested, so nothing after
                // this runs.
                exitProcess(0)
            }
            1 -> {
                val frag = target as AccountDetailsFragment
                frag.activity?.onBackPressed()
            }
            2 -> {
                val frag = target as OnboardingFragment
                frag.viewModel.clickContinue()
            }
            3 -> {
                val dlg = target as PaymentOptionsFragment
                dlg.dismissCancelled()
            }
            4 -> {
                val popup = target as BookContentPopup
                popup.dismiss()
            }
            6 -> {
                target as SeekBar
                TextSizes.increaseTextScale()
                // q is the middle of the bar, rounded up. For example, max 8 gives q = 4, so a
                // stored native scale of 1 puts progress at 5.
                val q = (target.max + 1) / 2
                target.progress = AppContainer.instance.serviceRegistry.textViewScaleNative + q
            }
            else -> {
                // Any kind not listed above, including 5, is handled as a PurchasePopup: its
                // listener is told first, then the popup is dismissed.
                val popup = target as PurchasePopup
                popup.listener?.onDismiss()
                popup.dismiss()
            }
        }
    }
}
