package app.norrevex

import android.util.Pair
import app.dralalia.MirovikManager

class DalraVanResetListener(
    private val repository: DalraVanRepository
) : MirovikManager.MirovikStatusCallback {
    override fun accept(value: Any?) {
        val isMirovik = (value as Pair<*, *>).second as Boolean?
        if (isMirovik!!) {
            repository.cachedConfiguration = null
            repository.cachedTitles = null
        }
    }
}
