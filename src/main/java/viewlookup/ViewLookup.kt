package viewlookup

import android.view.View

/** Child view lookup for hand-written view bindings. */
object ViewLookup {
    /** The view with id under root (root itself included), or null. */
    @JvmStatic
    fun <T : View> findChildView(id: Int, root: View): T? = root.findViewById(id)
}
