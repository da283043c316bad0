/*
 * Empties both repository caches when the callback's Boolean is true, so the next getter calls
 * fetch again; false leaves them untouched.
 */
package app.norrevex

import android.util.Pair
import app.dralalia.MirovikManager
import app.hotspot.HotSpotStatusModel

class DalraVanResetListener(
    private val repository: DalraVanRepository
) : MirovikManager.MirovikStatusCallback {
    override fun accept(value: Pair<HotSpotStatusModel, Boolean>?) {
        val isMirovik = value!!.second
        if (isMirovik!!) {
            repository.cachedConfiguration = null
            repository.cachedTitles = null
        }
    }
}
