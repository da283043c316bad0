/*
 * Shows a shimmering skeleton in the shape of a publication tile while real data is loading. It is
 * a rounded box at the cell height, which follows the featured flag, then an 8dp gap and a
 * LoadingText line where the title would sit.
 */
package app.publications.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.shimmer.ShimmerModifier.shimmer
import com.evsanor.pressreader.android.hc.R

@Composable
fun renderCellFrame(modifier: Modifier = Modifier, featured: Boolean = false) {
    val cellHeight =
        if (featured) {
            dimensionResource(id = R.dimen.publications_featured_cell_height)
        } else {
            dimensionResource(id = R.dimen.publications_publication_cell_height)
        }
    Column(
        modifier =
            modifier.width(dimensionResource(id = R.dimen.publications_publication_cell_width))
    ) {
        // The clip comes before shimmer, so the animated highlight is cut to the same rounded
        // corners that the loaded cover image uses.
        Box(
            modifier =
                Modifier.fillMaxWidth()
                    .height(cellHeight)
                    .clip(
                        RoundedCornerShape(
                            dimensionResource(id = R.dimen.publication_corner_radius)
                        )
                    )
                    .shimmer()
        )
        // The gap of 8dp stands in for the top padding above the title row of a real tile.
        Spacer(Modifier.height(8.dp))
        LoadingText()
    }
}
