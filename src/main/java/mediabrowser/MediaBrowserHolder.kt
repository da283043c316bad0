/*
 * Connects to a media browser service on construction and republishes the session's state as
 * LiveData. ConnectionCallback handles connect, suspend and failure; on connect it builds a
 * MediaControllerCompat, registers a ControllerCallback and seeds it with the controller's current
 * metadata and playback state. ControllerCallback maps session callbacks to metadata,
 * playbackState, duration, position and the error and TTS flags, refreshing position every second
 * on the main looper while playing. sendCommand reaches the session only once a controller exists.
 */
package mediabrowser

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import kotlin.math.roundToInt as roundFloatToInt

class MediaBrowserHolder(
    context: Context,
    name: ComponentName
) {
    val connected = MutableLiveData<Boolean>().apply {
        value = false
    }
    val playbackState = MutableLiveData<PlaybackStateCompat>().apply {
        value = MediaPlaceholders.emptyPlaybackState
    }
    val metadata = MutableLiveData<MediaMetadataCompat>().apply {
        value = MediaPlaceholders.emptyMetadata
    }
    val error = MutableLiveData<Boolean>().apply {
        value = false
    }
    val ttsMissing = MutableLiveData<Boolean>()
    val languageInstallRequest = MutableLiveData<Boolean>()
    /** The TTS request of the session: null asks for a TTS data check, a non-empty value for an install. */
    val sessionToken = MutableLiveData<String?>()
    val duration = MutableLiveData<Int>()
    val position = MutableLiveData<Int>()
    /**
     * Declared before browser because property initializers run top to bottom and the browser
     * constructor needs this callback.
     */
    private val connectionCallback = ConnectionCallback(context)
    val browser = MediaBrowserCompat(
        context, name, connectionCallback, null
    )
    var controller: MediaControllerCompat? = null

    init {
        browser.connect()
    }

    /**
     * The command comes second here but first in MediaControllerCompat.sendCommand. Before
     * onConnected has run, controller is null and the command is dropped.
     */
    fun sendCommand(parameters: Bundle?, command: String) {
        controller?.sendCommand(command, parameters, null)
    }

    inner class ControllerCallback : MediaControllerCompat.Callback() {
        private val handler = Handler(Looper.getMainLooper())
        var playbackState: PlaybackStateCompat? = null

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata != null) {
                duration.value = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
            }
            val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            // Null metadata, or metadata without a media id, is replaced by the placeholder, so
            // observers never receive null.
            this@MediaBrowserHolder.metadata.value = if (mediaId != null) {
                metadata
            } else {
                MediaPlaceholders.emptyMetadata
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Stored before updatePosition runs, because that loop reads this field and stops once
            // it no longer shows STATE_PLAYING.
            playbackState = state
            if (state?.state == PlaybackStateCompat.STATE_PLAYING) {
               updatePosition()
            }
            this@MediaBrowserHolder.playbackState.value = state ?: MediaPlaceholders.emptyPlaybackState
        }

        override fun onSessionDestroyed() {
            // A destroyed session is handled as a failed connection, which sets connected to
            // false.
            connectionCallback.onConnectionFailed()
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            // These go through postValue, so they may arrive off the main thread. Values posted
            // twice before delivery reach observers only once, carrying the last value.
            when(event) {
                "SESSION_PLAYER_UNKNOWN_ERROR" -> error.postValue(true)
                "SESSION_CHECK_TTS_INSTALLED" -> {
                    ttsMissing.postValue(true)
                    sessionToken.postValue(null)
                }
                "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> {
                    languageInstallRequest.postValue(true)
                    sessionToken.postValue(event)
                }
            }
        }

        fun updatePosition() {
            val state = playbackState
            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                // Extrapolates from the last reported position. For example, 5000 ms reported 2000
                // ms ago at speed 1.5 gives 5000 + 2000 × 1.5 = 8000 ms, published as 8 seconds.
                val timeDiff = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                val currentPosition = state.position + timeDiff * state.playbackSpeed
                position.value = (currentPosition / 1000).roundFloatToInt()
            }

            val tmpState = playbackState
            if (tmpState != null && tmpState.state == PlaybackStateCompat.STATE_PLAYING) {
                // Reschedules itself every second on the main looper while the stored state is
                // playing. Buffering instead resets position to 0 and ends the loop.
                handler.postDelayed({updatePosition()}, 1000)
            } else if (tmpState != null && tmpState.state == PlaybackStateCompat.STATE_BUFFERING) {
                position.value = 0
            }
        }
    }

    private inner class ConnectionCallback(
        private val context: Context
    ) : MediaBrowserCompat.ConnectionCallback() {
        private val callback = ControllerCallback()

        override fun onConnected() {
            val controller_ = MediaControllerCompat(context, browser.sessionToken)
            controller_.registerCallback(callback)
            // Pushes the current metadata and playback state through the callback so observers get
            // values at once rather than at the next change. A playing state here also starts the
            // position loop.
            callback.onMetadataChanged(controller_.metadata)
            callback.onPlaybackStateChanged(controller_.playbackState)
            controller = controller_
            // Set last, after controller is assigned, so an observer reacting to true can already
            // send commands.
            connected.value = true
        }

        override fun onConnectionSuspended() {
            connected.value = false
        }

        override fun onConnectionFailed() {
            connected.value = false
        }
    }
}
