/*
 * Keeps at most one audio-focus registration: requestFocus wraps the caller's listener in an
 * AudioFocusListenerAdapter and asks AudioManager for music-stream focus, and abandonFocus
 * releases the held adapter and clears it.
 */
package app.audio

import android.content.Context
import android.media.AudioManager

class AudioFocusManager {
    var focusListener: AudioFocusListenerAdapter? = null

    fun abandonFocus(context: Context) {
        focusListener?.let {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(it)
        }

        focusListener = null
    }

    fun requestFocus(context: Context, listener: FocusChangeListener) {
        if (focusListener != null) {
            // An earlier adapter is released first, so the old listener does not stay registered
            // with AudioManager.
            abandonFocus(context)
        }

        focusListener = AudioFocusListenerAdapter(listener)

        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        )
    }

    interface FocusChangeListener {
        fun onAudioFocusChange(focusChange: Int)
    }
}
