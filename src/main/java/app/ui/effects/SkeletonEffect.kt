package app.ui.effects

import androidx.compose.ui.Modifier
import app.shimmer.ShimmerModifier.shimmer

/** The pulsing placeholder background of a view whose content is still loading. */
fun Modifier.skeletonEffect(): Modifier = shimmer()
