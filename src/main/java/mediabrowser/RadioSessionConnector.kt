/*
 * Drives a text-to-speech player from the radio's media session commands. onPlayFromMediaId loads
 * the issue's navigator and wraps it in a SessionState. onArticle then publishes the article's
 * metadata, swaps the placeholder player for a TtsPlayer on first use and prepares it. The
 * player's messages reach PlayerCallback on the main looper, which either reads the next article
 * or stops. Every state change goes through setPlaybackState, which also posts the current
 * SessionState on the event bus.
 */
package mediabrowser

import analytics3.CompositeAnalyticsTracker
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio2.PlaceholderPlayer
import app.audio2.Player
import app.audio2.TtsPlayer
import app.auth.ReconnectCallback
import app.issue.loader.RadioRepository
import app.model2.ArticleSummary
import app.model2.SessionState
import app.serialization.ArticleChangedEvent
import bus.EventBus
import com.evsanor.pressreader.android.newspaperview.ActionConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger

/**
 * Connects the radio's media session (RadioService) to its player: the session's commands (play a
 * media item, play, pause, skip, seek, stop) drive a text-to-speech player over the issue's radio
 * articles (RadioRepository), and each session change updates the session's metadata and state and
 * the media notification (controller).
 */
class RadioSessionConnector(
    val context: Context,
    val mediaSession: MediaSessionCompat,
    val radioRepository: RadioRepository,
    val browseTree: MediaCatalog,
    val analyticsService: CompositeAnalyticsTracker,
    val stopServiceAction: () -> Unit,
    val showMediaNotificationAction: () -> Notification?,
    val startForegroundAction: (Notification?) -> Unit,
    val stopForegroundAction: () -> Unit
) {
    /**
     * A PlaceholderPlayer means no real player yet: startPlayer replaces only that type, and
     * onStop puts one back so the next article opens a fresh TtsPlayer.
     */
    var player: Player? = PlaceholderPlayer()
    /**
     * Non-null exactly while the noisy receiver is registered, so it is never registered twice and
     * never unregistered when it is not registered.
     */
    var receiver: BroadcastReceiver? = null
    /**
     * Null until the first media id load succeeds; onPlay ignores commands until then.
     */
    var session: SessionState? = null
    /**
     * Set by each play command and cleared on stop.
     */
    var controller: NotificationController? = null
    val registrations = Registrations()

    init {
        mediaSession.setCallback(SessionCallback())
        // Both bus subscriptions are observed on the main thread and kept in registrations, so the
        // service can dispose of them together.
        registrations.add(EventBus.instance.listen(SessionState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionConsumer(2, this)))
        registrations.add(EventBus.instance.listen(ArticleChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReconnectCallback(1, this)))
    }

    /** Plays this article: the session's metadata shows it and the player reads it. */
    fun onArticle(article: ArticleSummary) {
        // The session moves only when its current id differs, so an article that the session
        // already points at (from current() or next()) does not move it again.
        val state = session
        if (state != null && state.currentId() != article.articleId) {
            state.moveTo(article.articleId)
        }
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, article.articleId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, article.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, article.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, article.sectionName ?: "")
            .build())
        // This must run before prepare, so that the article goes to the TtsPlayer and not to the
        // placeholder it replaces.
        startPlayer(article.articleId)
        player?.prepare(context, article)
        // Playing is reported as soon as the article is prepared, without waiting for a player
        // message.
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Only the first article's id opens the TtsPlayer; later articles reuse it through prepare.
     * The main-looper Handler delivers its messages to PlayerCallback on the main thread.
     */
    private fun startPlayer(id: String) {
        if (player is PlaceholderPlayer) {
            player?.release()
            val newPlayer = TtsPlayer(Handler(Looper.getMainLooper(), PlayerCallback()))
            player = newPlayer
            newPlayer.open(context, id, false)
        }
    }

    private fun setPlaybackState(state: Int) {
        // The position is 0 when there is no player.
        val position = player?.getPosition() ?: 0
        // The same actions are offered in every state, at normal speed (1f).
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
            .setState(state, position, 1f)
            .build())
        // Every state change is followed by a post of the current SessionState; nothing is posted
        // while session is null.
        session?.let { EventBus.instance.post(it) }
    }

    private fun registerNoisyReceiver() {
        if (receiver == null) {
            // The pause goes through the transport controls, so it runs onPause like any other
            // pause and also unregisters this receiver.
            val noisy = NoisyAudioReceiver { mediaSession.controller.transportControls.pause() }
            context.registerReceiver(noisy, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            receiver = noisy
        }
    }

    private fun unregisterNoisyReceiver() {
        // Clearing the field lets a later play register a new receiver.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    /** Shows the media notification; the service stays in the foreground while the radio plays. */
    inner class NotificationController {
        /**
         * The notification is built on every update, but the service is put in the foreground only
         * while the player reports playing.
         */
        fun update() {
            val notification = showMediaNotificationAction()
            if (player?.isPlaying() == true) {
                startForegroundAction(notification)
            } else {
                stopForegroundAction()
            }
        }
    }

    /** The player's messages: 106 = the article was read to its end (the next one plays). */
    inner class PlayerCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // On 105 the state is read back from the player: playing if isPlaying is true,
                // otherwise paused.
                105 -> setPlaybackState(if (player?.isPlaying() == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED)
                106 -> {
                    // At the end of the session next() gives null, and the stop goes through the
                    // transport controls, so onStop ends the service.
                    val next = session?.next()
                    if (next != null) onArticle(next) else mediaSession.controller.transportControls.stop()
                }
            }
            // Returning true for every what value keeps the Handler from handling the message
            // itself.
            return true
        }
    }

    /** The session's commands. A media id is "cid|yyyyMMdd" (an issue) or "cid|yyyyMMdd|articleId". */
    inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            // For example, "cid|yyyyMMdd|a7" splits into three parts and plays article a7, while
            // "cid|yyyyMMdd" leaves articleId null and plays the session's current article.
            val parts = mediaId?.split('|') ?: return
            if (parts.size < 2) return
            // An unparseable date, like a missing id or active service below, returns before any
            // state changes.
            val date = try { browseTree.dateFormat.parse(parts[1]) } catch (e: Exception) { null } ?: return
            val articleId = parts.getOrNull(2)
            val service = browseTree.catalog.getActiveService() ?: return
            controller = NotificationController()
            // The issue loads on the io scheduler and the result is handled on the main thread.
            registrations.add(radioRepository.load(service, parts[0], date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigator ->
                    val state = SessionState(navigator)
                    // The new session replaces any earlier one.
                    session = state
                    if (articleId != null) state.moveTo(articleId)
                    registerNoisyReceiver()
                    state.current()?.let { onArticle(it) }
                }, { error ->
                    Logger.e(error)
                    // A failed load reports STATE_ERROR and keeps the previous session.
                    setPlaybackState(PlaybackStateCompat.STATE_ERROR)
                }))
        }

        override fun onPlay() {
            // Before any issue has loaded, play does nothing.
            if (session == null) return
            controller = NotificationController()
            registerNoisyReceiver()
            player?.start()
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
        }

        override fun onPause() {
            // The receiver is unregistered on pause, so an unplug while paused has no effect.
            player?.pause()
            unregisterNoisyReceiver()
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }

        override fun onSkipToNext() {
            // At either end of the session a skip does nothing, unlike the end-of-article message,
            // which stops.
            session?.next()?.let { onArticle(it) }
        }

        override fun onSkipToPrevious() {
            session?.previous()?.let { onArticle(it) }
        }

        /**
         * The new position shows up only at the next setPlaybackState.
         */
        override fun onSeekTo(pos: Long) {
            player?.seekTo(pos)
        }

        override fun onStop() {
            session?.stop()
            player?.release()
            player = PlaceholderPlayer()
            unregisterNoisyReceiver()
            // The state is set after the player is replaced, so its position comes from the new
            // PlaceholderPlayer; stopping the service comes last.
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
            controller = null
            stopServiceAction()
        }
    }

    /** What the connector subscribed to; the service clears it when the session ends. */
    class Registrations {
        private val disposables = ArrayList<Disposable>()

        fun add(disposable: Disposable) {
            disposables.add(disposable)
        }

        /**
         * Every subscription is disposed, then the list is emptied so none is disposed twice and
         * new ones can be added.
         */
        fun clear(context: Context) {
            disposables.forEach { it.dispose() }
            disposables.clear()
        }
    }
}
