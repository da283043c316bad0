/*
 * Abstract FrameLayout that hosts a comments thread and a commenting form as children of a
 * ViewFlipper. Subclasses supply the layout and the prepareLoad, onRefreshDone, onPostFinished and
 * onCommentAction hooks. The constructor inflates contentView, looks up the shared views, and
 * subscribes on the main thread to AccountState and ServicePair events from SubjectHolder.
 * loadComments records the service and article, calls prepareLoad, then fetches through
 * repository. Row actions arrive as Messages on handler, and handleThreadMessage dispatches them
 * by code to API requests, dialogs or the clipboard. Every Rx observer is added to disposables, so
 * all of them share one lifetime.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.ActionConsumer
import clipboard.ClipboardHelper
import app.auth.MultiActionConsumer
import app.auth.CallbackDispatcher as LoadResultConsumer
import app.auth.DispatchingAction
import events.EventRegistry
import app.auth2.LambdaAdapter
import com.google.gson.JsonElement
import app.talverex.ArticleTranslationConsumer
import app.feed2.ViewHolder
import app.feed2.ViewHolder.VoteInfo
import app.actions2.ConfirmClickListener
import app.actions2.RunDispatcher
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import app.callbacks.CallbackDispatcher
import app.reader.toolbar.ServicePair
import app.di4.AppContainer
import devicemanagement.DismissClickListener
import comments.callbacks.AbuseReportClickListener
import comments.callbacks.CommentStateUpdater
import app.articlecomments.VoteCountsMapper
import app.articlecomments.CommentLoader
import app.homefeed.FeedTask
import app.factories.AppConfiguration
import app.access.NetworkUtils
import app.access.MultiActionClickListener
import app.access.DismissClickListener as CloseClickListener
import app.rx.SubjectHolder
import app.reader2.Article
import app.dialogs3.ResultConsumer
import app.account3.DismissClickListener as CancelClickListener
import app.reader.toolbar.AccountState
import comments.Comment
import comments.CommentsThread
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.Exception
import java.util.Locale
import io.reactivex.internal.observers.ConsumerSingleObserver

/**
 * UI window for displaying of comments thread (and commenting form)
 *
 */
abstract class BaseCommentsThreadView : FrameLayout {
    //views
    val progressMessage: View
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the thread list and the add-comment form; confirmDiscard and updateHeader test whether
     * its current child is an AddCommentView.
     */
    @JvmField var viewFlipper: ViewFlipper

    //data
    lateinit var presenter: ViewHolder

    /**
     * Must be assigned before loadComments runs; reading an unset lateinit throws.
     */
    lateinit var repository: CommentLoader
    @JvmField
    var service: Service? = null

    lateinit var pendingState: AppConfiguration
    /**
     * Collects the event subscriptions, load observers and request observers so that they can be
     * disposed together.
     */
    @JvmField val disposables = CompositeDisposable()

    /**
     * Stays null until loaded; the vote and share branches of handleThreadMessage and setService
     * dereference it with !!, so they need it set, while updateHeader skips the title when it is
     * null.
     */
    @JvmField var threadData: CommentsThread? = null
    lateinit var article: Article
    @JvmField var articleKey: String? = null

    //linking to related views
    lateinit var addCommentView: AddCommentView
    /**
     * Both this and postButton are lateinit and are written by updateHeader, so they must be
     * assigned before the first header update.
     */
    lateinit var titleView: TextView
    lateinit var postButton: TextView

    /**
     * The inflated layout must contain R.id.progressMessage and R.id.comments__view_switcher,
     * because both are looked up straight after inflation.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        EventRegistry.instance.register(this)

        LayoutInflater.from(context).inflate(contentView, this)

        progressMessage = findViewById(R.id.progressMessage)
        viewFlipper = findViewById(R.id.comments__view_switcher)

        // AccountState events go to CallbackDispatcher with code 3 and ServicePair events go to
        // ResultConsumer with code 4, both delivered on the main thread.
        val eventBus = SubjectHolder.instance
        disposables.add(eventBus.ofType(AccountState::class.java)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(CallbackDispatcher(3, this)))

        disposables.add(eventBus.ofType(ServicePair::class.java)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(ResultConsumer(4, this)))
    }

    /**
     * Layout resource id read from the base constructor, so an override must not depend on
     * subclass fields that are initialized later.
     */
    abstract val contentView: Int

    /**
     * Returns true only when it has shown the discard dialog; the runnable goes only to the Yes
     * button, and false means there is nothing to confirm. An edit whose text equals replyTo's
     * text and whose attachments match replyTo's by id and count counts as unchanged. For example,
     * a new comment with text "hi" shows the dialog, an empty new comment returns false, and an
     * edit with the same text and attachments returns false.
     */
    fun confirmDiscard(runnable: Runnable): Boolean {
        if (viewFlipper.currentView is AddCommentView) {
            val addCommentView = viewFlipper.currentView as AddCommentView
            if (!(addCommentView.editing && addCommentView.replyTo!!.text == addCommentView.commentText.getText().toString()
                        && ((addCommentView.replyTo == null && addCommentView.attachments.isEmpty()) || (addCommentView.replyTo != null && addCommentView.attachments.all { a ->
                    addCommentView.replyTo!!.attachments?.any { a.id == it.id } ?: false
                } && addCommentView.attachments.size == (addCommentView.replyTo!!.attachments?.size
                    ?: 0))))
                && (addCommentView.editing
                        || !addCommentView.commentText.getText().toString().isEmpty() || addCommentView.attachments.isNotEmpty())
            ) {
                val confirmBuilder =
                    AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                confirmBuilder.setTitle(R.string.confirmation)
                confirmBuilder.setMessage(R.string.dialogs_dlg_discard_changes)
                confirmBuilder.setNegativeButton(R.string.btn_no, DismissClickListener(1))
                confirmBuilder.setPositiveButton(R.string.btn_yes, ConfirmClickListener(3, runnable))
                confirmBuilder.show()
                return true
            }
        }
        return false
    }

    /**
     * Safe to call repeatedly; clearing the field makes later calls no-ops until a new dialog is
     * assigned.
     */
    fun dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, and the
     * boolean from handleThreadMessage is ignored here.
     */
    @JvmField val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            handleThreadMessage(msg)
            super.handleMessage(msg)
        }
    }

    /**
     * Each view loads its animations once; showAddComment uses the slide-left pair and
     * showComments uses the slide-right pair.
     */
    val slideRightIn: Animation = AnimationUtils.loadAnimation(
        context, R.anim.slide_right_in
    )
    val slideRightOut: Animation = AnimationUtils.loadAnimation(
        context, R.anim.slide_right_out
    )
    val slideLeftIn: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in)
    val slideLeftOut: Animation = AnimationUtils.loadAnimation(
        context, R.anim.slide_left_out
    )

    /**
     * Returns false for unknown codes and for the report and error codes, so an override can tell
     * which messages were fully handled here. msg.obj must have the type each branch casts it to.
     */
    open fun handleThreadMessage(msg: Message): Boolean {
        var processed = true
        when (msg.what) {
            100001 -> {
                val voteInfo = msg.obj as VoteInfo
                resetView()
                // An offline vote also requires issueId to be non-null, because FeedTask receives
                // it with !!.
                val issueId = threadData!!.issueId
                // with network the vote is posted to the API, otherwise it goes through FeedTask
                val single = if (NetworkUtils.checkNetworkState()) {
                    val request = ApiRequest(service, "articlecomments/VoteForPost")
                    request.addParam("issueId", issueId)
                    request.addParam("postId", voteInfo.comment.id)
                    request.addParam("vote", voteInfo.vote.toString())
                    // The vote is sent as its toString() form, and the JSON reply is mapped to
                    // vote counts for the same VoteInfo.
                    SingleMap(request.execute(), LambdaAdapter(13) { VoteCountsMapper(voteInfo)(it as JsonElement) })
                } else {
                    SingleFromCallable(FeedTask(issueId!!, voteInfo, service, 1))
                }
                // Success goes to CommentStateUpdater and errors go to DispatchingAction with code
                // 5, both on the main thread.
                val observer = ConsumerSingleObserver(CommentStateUpdater(this, voteInfo), DispatchingAction(5, this))
                single
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(observer)
                disposables.add(observer)
            }

            // Nothing is sent here; the delete only proceeds through MultiActionClickListener when
            // the user presses Yes.
            100002 -> {
                val voteInfo = msg.obj as VoteInfo
                val confirmBuilder = AlertDialog.Builder(
                    context,
                    R.style.Theme_Pressreader_Info_Dialog_Alert
                )
                confirmBuilder.setTitle(R.string.confirmation)
                confirmBuilder.setMessage(R.string.dialogs_dlg_confirm_delete_comment)
                confirmBuilder.setNegativeButton(R.string.btn_no, CancelClickListener(2))
                confirmBuilder.setPositiveButton(
                    R.string.btn_yes,
                    MultiActionClickListener(3, this, voteInfo)
                )
                confirmBuilder.show()
            }

            // Asks the sharing endpoint whether this comment may be shared by email, identifying
            // it by commentKey and author id, and hands the reply to ArticleTranslationConsumer.
            100005 -> {
                val comment = msg.obj as Comment
                resetView()

                val articleId = threadData!!.articleId
                val request = ApiRequest(service, "sharing/CheckAccessForEmailSharing")
                request.addParam("articleId", articleId)
                request.addParam("contentType", "article")
                request.addParam("commentKey", comment.commentKey)
                request.addParam("commentAuthorId", comment.authorId.toString())
                request.addParam("useContentProxy", "true")

                val disposable = ConsumerSingleObserver(ArticleTranslationConsumer(this, comment, 1), ActionConsumer(4, this))
                request.execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposable)
                disposables.add(disposable)
            }

            100009 -> {
                val reportDialog = AlertDialog.Builder(context)
                val it = msg.obj as Comment
                reportDialog.setTitle(R.string.report_reason)

                // The order of this array fixes the index that AbuseReportClickListener receives:
                // spam is 0 and irrelevant is 4.
                val items = arrayOf(
                    getAppString(R.string.report_spam),
                    getAppString(R.string.report_unlawful),
                    getAppString(R.string.report_harassment),
                    getAppString(R.string.report_indecent),
                    getAppString(R.string.report_irrelevant)
                )

                reportDialog.setItems(items, AbuseReportClickListener(this, it))
                reportDialog.setNegativeButton(R.string.btn_cancel, CloseClickListener(1))
                val dialog = reportDialog.create()
                dialog.show()
                processed = false
            }
            100008 -> {
                val it = msg.obj as Comment
                // Uses the application context, not this view's context, and copies the comment
                // link with an empty clip label.
                val context = AppContainer.getInstance().appContext
                ClipboardHelper.copy(
                    context,
                    "",
                    it.link,
                    context.getString(R.string.comment_url_copied_to_clipboard)
                )
            }
            200004 -> {
                resetView()
            }
            200005 -> {
                dismissProgress()
            }
            // A null exception message becomes an empty dialog body.
            500001 -> {
                val exception = msg.obj as Exception
                val dlg = AppContainer.getInstance().pageRepository.createSimpleAlertDialog(
                    getContext(),
                    getContext().getString(R.string.error_dialog_title),
                    exception.message.orEmpty()
                )
                dlg.show()
                processed = false
            }
            else -> {
                processed = false
            }
        }
        return processed
    }

    abstract fun onCommentAction(vote: ViewHolder.Action)

    /**
     * Posted rather than run inline, so the reset runs on the handler's Looper after the current
     * message has finished.
     */
    fun resetView() {
        handler.post(RunDispatcher(7, this))
    }

    /**
     * prepareLoad runs before the fetch starts, and results arrive on the main thread at
     * LoadResultConsumer with code 4, with errors going to MultiActionConsumer with code 2.
     */
    fun loadComments(service: Service, article: Article, articleKey: String?) {
        this.service = service
        this.article = article
        this.articleKey = articleKey
        prepareLoad()

        val observer = ConsumerSingleObserver(LoadResultConsumer(4, this), MultiActionConsumer(2, this))
        repository.fetchComments(service, article)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        disposables.add(observer)

    }

    abstract fun prepareLoad()

    abstract fun onRefreshDone()
    abstract fun onPostFinished()


    /**
     * With the two children of the flipper, showNext and showPrevious each move to the other
     * child; the header is updated after the flip so that it reads the new current child.
     */
    fun showAddComment() {
        viewFlipper.setInAnimation(slideLeftIn)
        viewFlipper.setOutAnimation(slideLeftOut)
        viewFlipper.showNext()
        updateHeader()
    }

    fun showComments() {
        viewFlipper.setInAnimation(slideRightIn)
        viewFlipper.setOutAnimation(slideRightOut)
        viewFlipper.showPrevious()
        updateHeader()
    }

    /**
     * On the form, the post button is enabled only when the comment text is non-empty. On the
     * thread, the title shows the comment count once threadData is loaded, and the button opens a
     * new comment. Button labels are uppercased with the default locale.
     */
    fun updateHeader() {
        val resources = AppContainer.getInstance().appContext.resources
        if (viewFlipper.currentView is AddCommentView) {
            titleView.setText(R.string.new_comment)
            postButton.text = resources.getString(R.string.comment_post).uppercase(Locale.getDefault())
            postButton.isEnabled = !TextUtils.isEmpty(addCommentView.commentText.text.toString())
        } else {
            val threadData = threadData
            if (threadData != null) {
                titleView.text =
                    resources.getString(R.string.article_comments, threadData.count)
            }

            postButton.text = resources.getString(R.string.new_comment).uppercase(Locale.getDefault())
            postButton.isEnabled = true
        }
    }

    /**
     * Requires threadData to be loaded, since the thread's own service is updated too.
     */
    open fun setService(service: Service) {
        this.service = service
        threadData!!.service = service
    }

    companion object {
        const val NONE = 0

        /**
         * Resolves strings through the application context, so it works without a view instance,
         * as when the report reason labels are built.
         */
        @JvmStatic
        fun getAppString(id: Int): String {
            return AppContainer.getInstance().appContext.resources.getString(id)
        }
    }
}
