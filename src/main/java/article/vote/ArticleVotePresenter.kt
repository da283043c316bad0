/*
 * Binds one article's vote controls inside a given view and keeps them in step with that article's
 * vote data. The init block registers this presenter with EventRegistry, attaches click handlers
 * to the up and down buttons, draws the current state, and subscribes to ArticleVoteUpdated
 * events. updateVotes turns the article's upVotes, downVotes and userVote into labels, tints and
 * bar weights. submitVote picks one of three completables from the network state and storage
 * availability, and subscribes to it. Every subscription goes into the caller's
 * CompositeDisposable, so clearing it stops all of them.
 */
package article.vote

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.access.NetworkUtils
import app.actions2.ErrorLogConsumer
import app.actions2.VoteResultMapper
import app.remote.SocialVoteRequests as ArticleVoteRepository
import app.articlecomments.VoteTask
import app.banner.trial.TrialBannerClickHandler
import app.billing.tasks.ServiceHolder
import app.database.NoOpAction
import app.di4.AppContainer
import events.EventRegistry
import app.library.ResetRunnable
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import app.reader2.Article
import app.remote.SocialVoteRequests
import app.rx.SubjectHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableFromSingle
import io.reactivex.internal.operators.completable.CompletableFromAction
import io.reactivex.internal.operators.completable.CompletableFromUnsafeSource as WrappedSource
import io.reactivex.CompletableSource as Source
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver as CombinedConsumer
import events.ArticleVoteUpdated as VoteEvent
import com.evsanor.pressreader.android.hc.R
import comments.callbacks.CommentResultHandler
import javax.inject.Inject

/**
 * Handles the vote UI component of an article.
 */
class ArticleVotePresenter(
    private val article: Article,
    private val view: View,
    private val disposables: CompositeDisposable
) {
    /**
     * This field is lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var voteRepository: ArticleVoteRepository

    /**
     * The buttons are wired and the counts drawn before the event subscription starts, so the view
     * shows the article's current state even if no event ever arrives.
     */
    init {
        AppContainer.getInstance()
        EventRegistry.register(this)
        view.findViewById<View>(R.id.vote_up).setOnClickListener(TrialBannerClickHandler(this, article, disposables, 1))
        view.findViewById<View>(R.id.vote_down).setOnClickListener(ArticleClickListener(this, article, disposables))

        updateVotes()

        // observeOn moves event delivery to the main thread, so the handler runs there whichever
        // thread published the event.
        disposables.add(
            SubjectHolder.of(VoteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommentResultHandler(2, this, article))
        )

    }

    /**
     * Reads the vote numbers from the article on each call, so it must be called again after the
     * article changes. For each side, a positive count shows the counter string and a visible bar,
     * while zero or less shows the plain label and an invisible bar.
     */
    fun updateVotes() {
        val context = view.context
        val up = view.findViewById<ImageView>(R.id.vote_up_image)
        val down = view.findViewById<ImageView>(R.id.vote_down_image)
        val up_count = view.findViewById<TextView>(R.id.vote_up_count)
        val down_count = view.findViewById<TextView>(R.id.vote_down_count)
        val bump_bar = view.findViewById<View>(R.id.vote_bar_up)
        val dump_bar = view.findViewById<View>(R.id.vote_bar_down)

        val bumps = article.upVotes
        val dumps = article.downVotes

        if (bumps > 0) {
            up_count.text = context.getString(R.string.bump_it_counter, bumps)
            bump_bar.visibility = View.VISIBLE
        } else {
            up_count.text = view.context.getString(R.string.bump_it)
            // INVISIBLE hides the bar but keeps its place in the layout, unlike GONE.
            bump_bar.visibility = View.INVISIBLE
        }

        if (dumps > 0) {
            down_count.text = context.getString(R.string.dump_it_counter, dumps)
            dump_bar.visibility = View.VISIBLE
        } else {
            down_count.text = view.context.getString(R.string.dump_it)
            dump_bar.visibility = View.INVISIBLE
        }

        val resources = context.resources
        val default_color = ContextCompat.getColor(context, R.color.colorOnSecondary)

        // color them based on the user vote
        up.setColorFilter(if (article.userVote > 0) resources.getColor(R.color.green) else default_color)
        // The sign of userVote picks the tint: positive turns the up arrow green, negative turns
        // the down arrow red, and zero leaves both in the default colour.
        down.setColorFilter(if (article.userVote < 0) resources.getColor(R.color.red) else default_color)

        // set bars
        var params = bump_bar.layoutParams as LinearLayout.LayoutParams
        // Bar widths follow the raw counts as weights. With 3 up and 1 down, the weights are 3 and
        // 1, giving a 3:1 split of the space the parent LinearLayout shares out by weight.
        // Assigning layoutParams back asks for a new layout, which changing the fields alone does
        // not.
        params.weight = bumps.toFloat()
        bump_bar.layoutParams = params

        params = dump_bar.layoutParams as LinearLayout.LayoutParams
        params.weight = dumps.toFloat()
        dump_bar.layoutParams = params
    }


    /**
     * Online with no data storage, the vote is sent remotely and VoteResultMapper runs on success.
     * Offline, VoteTask runs locally only if the vote differs from article.userVote. Every other
     * case completes without doing anything. For example, offline with userVote 1 and a vote of 1
     * does nothing, and so does any online call while storage is available.
     */
    fun submitVote(article: Article, vote: Int, disposables: CompositeDisposable) {
        // Read once here and used only by the offline branch; the online branch asks ServiceHolder
        // for the active service separately.
        val active_service = AppContainer.getInstance().pressReaderCore.currentService()
        val hasSession = NetworkUtils.checkNetworkState()
        val subject: Source = if (hasSession && !AppContainer.getInstance().dataStorageNotifier.isDataStorageAvailable) {
            CompletableFromSingle(
                SingleDoOnSuccess(
                    SocialVoteRequests.submitVote(vote, ServiceHolder.activeService(), article.title),
                    VoteResultMapper(1, article)
                )
            )
        } else if (!hasSession && article.userVote != vote) {
            CompletableFromAction(
                VoteTask(
                    vote,
                    active_service,
                    article
                )
            )
        } else {
            CompletableFromAction(NoOpAction())
        }

        // Errors go to ErrorLogConsumer and completion runs ResetRunnable. Adding the observer to
        // disposables lets the caller cancel a request that has not finished.
        val observer = CombinedConsumer(ErrorLogConsumer(2), ResetRunnable(2))
        WrappedSource(subject).subscribe(observer)
        disposables.add(observer)
    }
}
