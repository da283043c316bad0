package app.access

import androidx.lifecycle.MutableLiveData

/**
 * Puts a result back to Idle.
 */
fun <T> MutableLiveData<in Resource<T>>.resetLiveData(stale: Boolean) {
    value = Resource.Idle(stale)
}
