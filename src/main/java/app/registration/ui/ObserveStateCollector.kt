/*
 * Hands each emitted registration state to a new StateResultCollector, and collectLatest cancels a
 * still-running handler once a newer state arrives.
 */
package app.registration.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class ObserveStateCollector(
    private val flow: Flow<RegistrationStatus>,
    private val fragment: RegistrationFragment
) {

    suspend fun collect() {
        flow.collectLatest {
            StateResultCollector(fragment).collect(it)
        }
    }

}
