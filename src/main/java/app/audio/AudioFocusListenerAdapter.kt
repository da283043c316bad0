package app.audio

import android.media.AudioManager

/** Hands the platform's audio focus changes to the manager's listener. */
class AudioFocusListenerAdapter(private val listener: AudioFocusManager.FocusChangeListener) :
    AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        listener.onAudioFocusChange(focusChange)
    }
}
