package app.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Listens for the result that a child of this fragment posts under the key (a router's
 * setResultBundle); the listener gets the key and the result while this fragment is started.
 */
fun Fragment.onActivityResultObtainItem(requestKey: String, listener: (String, Bundle) -> Unit) {
    childFragmentManager.setFragmentResultListener(requestKey, this) { key, result -> listener(key, result) }
}
