/*
 * Rx action that either counts down a latch, releasing the threads waiting on it, or loads
 * night-edition publications. The publications are stored as JSON under "data" in the
 * NightEditionStorage preferences and are passed to the repository.
 */
package app.access

import catalog.NightEditionListType
import catalog.NightEditionRepository
import catalog.ServiceCatalog
import java.util.concurrent.CountDownLatch

class LatchReleaseOrNightLoader(private val caseIndex: Int, private val target: Any): io.reactivex.functions.Action {

    override fun run() {
        when (caseIndex) {
            0 -> {
                (target as CountDownLatch).countDown()
            }
            else -> {
                val nightEditionRepository = target as NightEditionRepository
                val storage = nightEditionRepository.storage
                val data = storage.context.getSharedPreferences(
                    "NightEditionStorage",
                    0
                ).getString("data", null)
                // With no saved data, or JSON that parses to null, the repository is left
                // untouched.
                if (data != null) {
                    val list = storage.gson.fromJson<List<ServiceCatalog.Publication>>(data, NightEditionListType().type)
                    if (list != null) {
                        nightEditionRepository.populate(list)
                    }
                }
            }
        }
    }
}
