/*
 * Pushes (elapsed, remaining) progress pairs from a flow into the fragment's playback bar and time
 * labels while the owner is resumed.
 */
package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class RadioProgressCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val progressFlow: Flow<Pair<Int, Int>>,
    private val fragment: RadioFragment
) {
    fun collect() = lifecycleOwner.lifecycleScope.launch {
        // Collection is cancelled when the owner drops below RESUMED and restarts on each resume,
        // so no view writes occur while paused.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            progressFlow.collect { (elapsed, remaining) ->
                with(fragment.binding) {
                    // Elapsed values above the bar's max leave the bar and played label unchanged,
                    // but the remaining label is still updated.
                    if (elapsed <= radioPlaybackProgress.max) {
                        radioPlaybackProgress.progress = elapsed
                        radioPlaybackPlayed.text = RadioFragment.formatTime(elapsed)
                    }
                    radioPlaybackLeft.text = RadioFragment.formatTime(remaining)
                }
            }
        }
    }
}
