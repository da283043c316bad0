/*
 * Holds a view and a padding flag for RouterBase. Equality and hashCode both use exactly those two
 * fields, so they stay consistent.
 */
package ui.sizing

import android.view.View

class ViewSizeResolver<out T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : RouterBase<T> {

    override fun equals(other: Any?): Boolean {
        return this === other || other is ViewSizeResolver<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + subtractPadding.hashCode()
        return result
    }
}
