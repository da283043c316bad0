/*
 * Modifier transform that appends fillMaxSize to whatever chain it is given.
 */
package app.filter

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

object ModifierPaddingLambda : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier {
        return modifier.fillMaxSize()
    }
}
