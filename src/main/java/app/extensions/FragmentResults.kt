package app.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Listens for the result a child posts under the key through findParentRouter()?.setResultBundle
 * (androidx setFragmentResult: this fragment's parentFragmentManager); the listener gets the key
 * and the result while this fragment is started.
 */
fun Fragment.onActivityResultObtainItem(requestKey: String, listener: (String, Bundle) -> Unit) {
    parentFragmentManager.setFragmentResultListener(requestKey, this) { key, result -> listener(key, result) }
}
