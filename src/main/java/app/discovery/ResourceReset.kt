package app.discovery

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Resource

/**
 * Puts a section's resource back to Idle, so the next switch to that section loads it again.
 */
fun <T> resetResource(stale: Boolean, liveData: MutableLiveData<Resource<T>>) {
    liveData.value = Resource.Idle(stale)
}
