/*
 * Collects registration states while the owner is at least RESUMED: repeatOnLifecycle starts
 * collection on each resume, cancels it below RESUMED and suspends until the owner is destroyed.
 */
package app.registration.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class InitViewModelCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<RegistrationStatus>,
    private val fragment: RegistrationFragment
) {

    suspend fun collect(){
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ObserveStateCollector(flow,fragment).collect()
        }
    }
}
