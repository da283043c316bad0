/*
 * Chains the lambda's modifiers onto the receiver only when condition is true.
 */
package app.shimmer

import androidx.compose.ui.Modifier

inline fun Modifier.applyIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    return if (condition) {
        then(modifier(Modifier))
    } else {
        this
    }
}
