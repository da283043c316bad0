package layout

import android.content.Context
import android.view.LayoutInflater

/**
 * The layout inflater of a context (themed for an activity).
 */
object LayoutInflaterProvider {
    @JvmStatic
    fun get(context: Context): LayoutInflater = LayoutInflater.from(context)
}
