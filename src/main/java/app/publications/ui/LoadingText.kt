/*
 * Draws a loading placeholder shaped like a title line over a caption line, on a skeleton-effect
 * background clipped to the publication corner radius.
 */
package app.publications.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import app.ui.effects.skeletonEffect
import com.evsanor.pressreader.android.hc.R

@Composable
fun LoadingText(modifier: Modifier = Modifier) {
    // Clipping comes before skeletonEffect so the effect stays inside the rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth(1f)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
            .skeletonEffect(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Empty text with maxLines 1 still takes one line of body1 height, so the placeholder
        // matches a real title's height.
        Text(
            text = "",
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier,
            maxLines = 1
        )
        // The caption style gives the second bar the height of a caption line.
        Text(
            text = "",
            style = MaterialTheme.typography.caption,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier,
            maxLines = 1
        )
    }
}
