package app.access

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import analytics3.ReaderEventListener
import app.article3.RadioArticlePager
import comments.CommentsThread
import app.di4.AppContainer
import app.di.ArticleSharer
import app.model2.ArticleSummary
import app.article3.EmptyArticleListener as EmptyPageSource
import app.nav.AppNavigator
import functional.ValueConsumer
import app.textview.TextViewDialog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

/**
 * type fixes the casts; any type other than 0 to 3 is treated as a comment-thread share.
 */
class EventConsumer(private val type: Int, private val subject: Any) : ValueConsumer<Any> {

    // type selects which subject this consumer serves
    override fun accept(event: Any) {
        when (type) {
            0 -> accept(subject as OrderHelper, event as Boolean)
            1 -> accept(subject as RadioArticlePager, event as List<ArticleSummary>)
            // postValue, so this can be called from any thread.
            2 -> accept(subject as MutableLiveData<Resource<*>>, event as Resource<*>)
            3 -> accept(subject as AddCommentView, event as CommentsThread)
            else -> accept(subject as BaseCommentsThreadView, event as String)
        }
    }

    private fun accept(subject: MutableLiveData<Resource<*>>, event: Resource<*>) {
        subject.postValue(event)
    }

    private fun accept(subject: RadioArticlePager, event: List<ArticleSummary>) {
        // The start index is the first article whose primary URL equals sourceId, or 0 when none
        // matches.
        subject.index = event.indexOfFirst { it.article?.primaryUrl == subject.sourceId }.takeIf { it != -1 } ?: 0
        subject.articles.addAll(event)
        // The error fires only if the list was already empty before this batch; onNext still
        // follows.
        if (subject.articles.isEmpty()) {
            subject.articleSubject.onError(RuntimeException("Empty provider!"))
        }
        subject.articleSubject.onNext(EmptyPageSource())
    }

    private fun accept(subject: AddCommentView, event: CommentsThread) {
        // The merge is bracketed by one handler message before it and another after it.
        subject.handler.sendEmptyMessage(200005)
        subject.commentsThread.apply {
            updatedAt = event.updatedAt
            // Identity fields are filled only when missing; counters, message, status and flags
            // always take the event's values.
            if (threadId.isNullOrEmpty()) threadId = event.threadId
            if (authorName.isNullOrEmpty()) authorName = event.authorName
            if (authorAvatar.isNullOrEmpty()) authorAvatar = event.authorAvatar
            likes = event.likes
            dislikes = event.dislikes
            replies = event.replies
            message = event.message
            status = event.status
            flags = event.flags
        }
        subject.handler.sendEmptyMessage(200001)
    }

    private fun accept(subject: BaseCommentsThreadView, permalink: String) {
        ArticleSharer.startShareIntent(
            AppNavigator.RouterFragmentLookup.findActivity(subject.context)!!,
            "",
            permalink
        )
        AppContainer.instance.lifecycleTracker.onContentShared(
            ReaderEventListener.ContentKind.Comment,
            subject.article.buildSlug()
        )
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
