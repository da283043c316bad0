package app.access

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import app.textview.TextViewDialog
import com.evsanor.pressreader.android.hc.R
import functional.ValueConsumer

/**
 * EventConsumer's kind 0, moved out unchanged: an account-status check before ordering that reads
 * another version's members (config.profile.url, TextViewDialog.listener, ServiceManager.clearCache,
 * ErrorRetryListener/ErrorCancelListener). Nothing hands EventConsumer kind 0; OrderHelper runs its
 * own checks. Kept out of the build (README, left-out list).
 */
class EventConsumerOtherBranches(private val type: Int, private val subject: Any) : ValueConsumer<Any> {

    override fun accept(event: Any) {
        when (type) {
            0 -> accept(subject as OrderHelper, event as Boolean)
        }
    }

    private fun accept(subject: OrderHelper, event: Boolean) {
        val activity = subject.activity
        val accountStatus = subject.state.serviceInfo
        val hotSpotStatus = subject.mirovikManager.currentStatus
        val callback = ErrorCallback(false)

        // With an unknown account or service, a retry/cancel dialog is offered; both buttons share
        // one callback flag.
        if (accountStatus == null || subject.state.service == null) {
            // неизвестный статус аккаунта
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity).apply {
                    setTitle(R.string.error_dialog_title)
                    setMessage(R.string.error_contacting_server)
                    setPositiveButton(R.string.btn_retry, ErrorRetryListener(0, subject, callback))
                    setNegativeButton(R.string.btn_cancel, ErrorCancelListener(subject, callback, 0))
                    show()
                }
            }
        } else if (event) {
            // true skips every account check and requests the issue directly.
            subject.requestIssue()
        } else if (accountStatus.credits > 0
            && accountStatus.trialActive
            && !accountStatus.hasActiveAccess()
            && !hotSpotStatus.enabled && subject.config.settings.allowTrial
        ) {
            // есть кредиты: запрашиваем подтверждение их использования
            val message = activity.getString(R.string.subscription_plan) + "\t\t" + activity.getString(R.string.trial_subscription) + "\n\n" +
                    activity.getString(R.string.remaining_credits) + "\t\t" + activity.getString(R.string.remaining_credits_format, accountStatus.credits)

            if (!activity.isFinishing) {
                AlertDialog.Builder(activity).apply {
                    setTitle(activity.getString(R.string.account_status))
                    setMessage(message)
                    setCancelable(true)
                    setPositiveButton(activity.getString(R.string.btn_confirm), ClickListener(subject, callback, 0))
                    setNegativeButton(activity.getString(R.string.btn_cancel), CancelClickListener(0, subject, callback))
                    show()
                }
            }
        } else if (accountStatus.status != 1 && !accountStatus.trialActive
            && !subject.state.service.isDeviceAccount()
        ) {
            // у аккаунта нет активной подписки - показать уведомление о текущем статусе пользователя
            if (!activity.isFinishing) {
                // If a plan name exists, the cache is cleared and the plan is shown as invalid;
                // otherwise the profile URL opens, or a plain dialog when there is none.
                if (!TextUtils.isEmpty(accountStatus.planName)) {
                    val planName = accountStatus.planName
                    AppContainer.instance.getPressReaderCore().clearCache()
                    val textView = TextViewDialog(activity, null, subject.state.service)
                    textView.listener = null
                    textView.showInvalidSubscription(planName)
                } else {
                    val url = subject.config.profile.url
                    if (url.isNotEmpty()) {
                        AppContainer.instance.getNavigator().launchExternalWebViewer(activity, url)
                    } else {
                        AlertDialog.Builder(activity).apply {
                            setTitle(activity.getString(R.string.account_status))
                            setMessage(activity.getString(R.string.dlg_inactive_subscription))
                            setPositiveButton(activity.getString(R.string.btn_ok), ConfirmClickListener(0, subject, callback))
                            show()
                        }
                    }
                }
            }
        } else {
            // Every remaining case proceeds without a prompt.
            subject.requestIssue()
        }
    }
}
