/*
 * Holds the radio screen's media connection and playback state, and publishes events to the UI
 * through conflated channels. Media controls come lazily from the media browser holder. View
 * events, actions, progress pairs and commands each travel through their own channel, exposed as a
 * flow. As a CandidateFilter, it passes article-type items and, for others, pauses playback and
 * asks the UI to buy the issue. Clearing the model disposes subscriptions, disconnects and stops
 * the media service, flushes the tracker and releases the playlist.
 */
package radio

import analytics3.CompositeAnalyticsTracker
import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article3.ArticlePresenter
import app.library.MyLibraryItem
import app.model2.ArticleSummary
import app.model2.IssueBuyingRequest
import app.pdf.ArticleImageLoader
import com.evsanor.pressreader.android.core.ServiceManager
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mediabrowser.MediaBrowserHolder
import menu.MenuItem2
import evlenix.EvleNixTracker
import io.reactivex.disposables.CompositeDisposable as SubscriptionSet
import app.model2.PageNavigator as RadioData

class RadioViewModel(
    val serviceConnection: MediaBrowserHolder,
    val serviceManager: ServiceManager,
    val readingMapHelper: EvleNixTracker,
    val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel(), CandidateFilter {
    val playerState by lazy { serviceConnection.connected }

    private val playbackState by lazy { serviceConnection.playbackState }
    val sessionToken by lazy { serviceConnection.sessionToken }
    /**
     * Evaluated once on first access; if controller is null at that moment, transportControls()
     * keeps returning null afterwards.
     */
    private val mediaTransportControls by lazy { serviceConnection.controller?.transportControls }

    val subscriptions = SubscriptionSet()

    /**
     * With CONFLATED, an action not yet received is replaced by a newer one. receiveAsFlow hands
     * each action to only one collector.
     */
    private val actionChannel = Channel<RadioViewState>(Channel.CONFLATED)
    val action = actionChannel.receiveAsFlow()

    private val childrenCallback = MediaChildrenCallback()

    fun transportControls() = mediaTransportControls

    /**
     * Items without an article, or whose article is of article type, pass. Any other item stops
     * playback, and when an active service exists, requests a purchase.
     */
    override fun matches(article: ArticleSummary): Boolean {
        val ap = article.article
        if (ap == null || ap.isTypeArticle()) {
            return true
        }
        transportControls()?.pause()
        serviceManager.getActiveService()?.let { app ->
            val downloadUid = "${ap.issue?.cid}${ap.issue?.dateString}"
            postAction(
                RadioViewState.IssueBuyingRequired(
                    IssueBuyingRequest(
                        service = app,
                        issueString = downloadUid
                    )
                )
            )
        }
        return false
    }

    var isPlaying = false
    var radioData: RadioData? = null
    var lastPosition = 0
    var currentIndex = -1
    var currentArticle: ArticleSummary? = null
    var player: ArticleImageLoader? = null
    var navigator: MyLibraryItem? = null
    var listItems: ArrayList<MenuItem2>? = null
    var playlist: ArticlePresenter? = null

    private val viewStateChannel = Channel<RadioPlayerEvent>(Channel.CONFLATED)
    val viewState = viewStateChannel.receiveAsFlow()

    /** Playback progress as (elapsed, remaining) seconds, posted by RadioProgressHandler. */
    val eventChannel = Channel<Pair<Int, Int>>(Channel.CONFLATED)
    val eventFlow = eventChannel.receiveAsFlow()

    private val commandChannel = Channel<Any>(Channel.CONFLATED)
    val commands = commandChannel.receiveAsFlow()

    override fun onCleared() {
        subscriptions.dispose()
        serviceConnection.apply {
            browser.disconnect()
            controller?.transportControls?.stop()
            browser.unsubscribe("parentId", childrenCallback)
        }
        readingMapHelper.flush()
        playlist?.release()
    }

    fun postViewState(viewEvent: RadioPlayerEvent) {
        // Sending from viewModelScope keeps the caller from suspending; pending sends are
        // cancelled once the model is cleared.
        viewModelScope.launch { viewStateChannel.send(viewEvent) }
    }

    fun postAction(action: RadioViewState) {
        viewModelScope.launch { actionChannel.send(action) }
    }

    fun buildListItems() {
        // One menu item per playlist section, with its page count as text and a flag on the
        // current page. A null playlist leaves listItems null.
        listItems = playlist?.sections?.mapIndexedTo(ArrayList<MenuItem2>()) { index, section ->
            MenuItem2(0, section.title,
                playlist?.getPageItems(index)?.size.toString(),
                playlist?.currentPage == index,
                null)
        }
    }

    /**
     * Wraps a lambda as a LiveData Observer. Equality and hash follow the wrapped function, so two
     * wrappers around the same lambda count as the same observer.
     */
    class FunctionObserver(private val function: (Any?) -> Unit) :
        Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) {
            function(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?) =
            if (other is Observer<*> && other is FunctionAdapter) {
                getFunctionDelegate() == other.getFunctionDelegate()
            } else {
                false
            }

        override fun hashCode(): Int = function.hashCode()
    }

    class MediaChildrenCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
        }
    }
}
