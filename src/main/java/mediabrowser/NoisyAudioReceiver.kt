package mediabrowser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Invokes the given callback when audio output is about to become noisy, e.g. when headphones are unplugged.
 */
class NoisyAudioReceiver(onAudioBecomingNoisy: ServiceComponent) : BroadcastReceiver() {
    /**
     * This assignment compiles only because ServiceComponent is a () -> Unit.
     */
    val onAudioBecomingNoisy: () -> Unit = onAudioBecomingNoisy

    override fun onReceive(context: Context?, intent: Intent?) {
        // Null intents and any other action are ignored.
        if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            onAudioBecomingNoisy()
        }
    }
}
