package modifiers

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Applies [block] to this modifier only when [condition] holds. */
fun Modifier.conditional(condition: Boolean, block: Modifier.() -> Modifier): Modifier =
    if (condition) block() else this

/** The background of a publication filter chip. */
fun Modifier.publicationItemStyle(): Modifier = composed {
    background(MaterialTheme.colorScheme.surface)
}
