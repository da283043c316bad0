package app.discovery

import androidx.lifecycle.MutableLiveData
import app.access.Resource

/**
 * Puts a section's resource back to Idle, so the next switch to that section loads it again.
 */
fun <T> resetResource(stale: Boolean, liveData: MutableLiveData<Resource<T>>) {
    liveData.value = Resource.Idle(stale)
}
