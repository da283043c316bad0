package app.publications.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.shimmer.ShimmerModifier
import com.evsanor.pressreader.android.hc.R

/**
 * Mirrors PublicationItem's layout, with the same image modifier, corner radius and 8dp gap.
 * Swapping it for a loaded item then leaves the cell size unchanged.
 */
@Composable
fun LoadingItem(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // The clip comes before the shimmer, so the effect stays inside the rounded corners.
        Spacer(
            modifier = b_2.a(Modifier.fillMaxWidth())
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
                .composed(factory = ShimmerModifier)
        )
        Spacer(modifier = Modifier.height(8.dp))
        LoadingText()
    }
}
