package app.access

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Resource

/**
 * Puts a result back to Idle.
 */
fun <T> MutableLiveData<Resource<T>>.resetLiveData(stale: Boolean) {
    value = Resource.Idle(stale)
}
