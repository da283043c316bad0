/*
 * Holds the composition local for Spacings, which defaults to a new Spacings() outside providers.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

object MastheadStateHolder {
    /**
     * Because this local is static, changing the provided value recomposes the whole provided
     * subtree.
     */
    val LocalMastheadState: ProvidableCompositionLocal<Spacings> =
        staticCompositionLocalOf { Spacings() }
}
