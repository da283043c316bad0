/*
 * Implements the three ComponentCallbacks2 callbacks as no-ops, so subclasses override only those
 * they need.
 */
package app.ui2

import android.content.ComponentCallbacks2
import android.content.res.Configuration

open class ComponentCallbacksAdapter : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }

    override fun onTrimMemory(level: Int) {
    }
}
