/*
 * Resolves a square size whose sides both equal the display's longer edge in pixels; for example,
 * 1080x2400 gives 2400x2400. Equality follows the context.
 */
package ui.sizing

import android.content.Context
import coil.size.Dimension
import kotlin.math.max

class DisplaySizeResolver(private val context: Context) : NavigationMenu {

    override suspend fun resolveSize(): Size {
        val metrics = context.resources.displayMetrics
        val maxDisplaySize = max(metrics.widthPixels, metrics.heightPixels)
        val pixels = Dimension.Pixels(maxDisplaySize)
        return Size(pixels, pixels)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is DisplaySizeResolver && context == other.context
    }

    /**
     * hashCode uses only the context, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return context.hashCode()
    }
}
