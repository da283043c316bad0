/*
 * Closed set of input events: initial, attachment with a lifecycle owner and bundle, TTS
 * installation, key-value commands and resume.
 */
package radio

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed interface RadioEvent {
    object Initial : RadioEvent
    class Attached(val lifecycleOwner: LifecycleOwner, val bundle: Bundle) : RadioEvent
    class TtsInstalled : RadioEvent {
        /**
         * Every instance carries this same fixed string.
         */
        val command = "COMMAND_TTS_INSTALLED"
    }
    class Command(val key: String, val value: String) : RadioEvent
    object Resumed : RadioEvent
}
