/*
 * Callback that, whatever Boolean it receives, starts the system TTS data check for an activity
 * result and logs any launch failure.
 */
package radio

import android.content.Intent
import android.speech.tts.TextToSpeech

internal class TtsCheckLauncher(private val fragment: RadioFragment) : (Boolean) -> Unit {
    override fun invoke(throwable: Boolean) {
        try {
            fragment.startActivityForResult(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 10002)
        } catch (t: Throwable) {
            logging.Logger.e(t)
        }
    }
}
