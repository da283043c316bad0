/*
 * Provides a search icon composable that tints a hand-built 24-by-24 vector with the theme's
 * onSurface colour. iconSearch builds the vector on first use and keeps it in a file-level
 * variable, so later calls and recompositions reuse the same ImageVector.
 */
package app.publications.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.hc.R

internal fun searchIconComposable(): @Composable () -> Unit {
    return {
        Icon(
            imageVector = iconSearch(),
            contentDescription = stringResource(id = R.string.main_search),
            modifier = Modifier,
            tint = MaterialTheme.colors.onSurface
        )
    }
}

// Cached so the vector is only built once.
private var composerBase1: ImageVector? = null

fun iconSearch(): ImageVector {
    if (composerBase1 != null) {
        return composerBase1!!
    }
    // Viewport and size are both 24, so path coordinates map one-to-one to dp; the black fill is
    // replaced by the Icon tint.
    return ImageVector.Builder(
        "Filled.Search",
        24.0f.dp,
        24.0f.dp,
        24.0f,
        24.0f,
        autoMirror = false
    ).addPath(
        pathData = PathBuilder().apply {
            // First subpath outlines a circle of radius 6.5 around (9.5, 9.5), joined to a
            // diagonal handle ending near (20.5, 19).
            moveTo(15.5f, 14.0f)
            horizontalLineToRelative(-0.79f)
            lineToRelative(-0.28f, -0.27f)
            curveTo(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
            curveTo(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
            reflectiveCurveTo(3.0f, 5.91f, 3.0f, 9.5f)
            reflectiveCurveTo(5.91f, 16.0f, 9.5f, 16.0f)
            curveToRelative(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
            lineToRelative(0.27f, 0.28f)
            verticalLineToRelative(0.79f)
            lineToRelative(5.0f, 4.99f)
            lineTo(20.49f, 19.0f)
            lineToRelative(-4.99f, -5.0f)
            close()
            // Second subpath traces an inner circle of radius 4.5 around the same centre.
            moveTo(9.5f, 14.0f)
            curveTo(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
            reflectiveCurveTo(7.01f, 5.0f, 9.5f, 5.0f)
            reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f)
            reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f)
            close()
        }.nodes,
        fill = SolidColor(Color.Black)
    ).build().also {
        // Stores the built vector so the early return above serves later calls.
        composerBase1 = it
    }
}
