/*
 * Static wrappers over LayoutInflater.from and ViewGroup.removeAllViews that Java can call
 * directly.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

/** View helpers. */
object ViewUtils {
    @JvmStatic fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)
    /**
     * A second name for getLayoutInflater; both call LayoutInflater.from.
     */
    @JvmStatic fun layoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    /** Removes every child view. */
    @JvmStatic fun clear(container: ViewGroup) = container.removeAllViews()
}
