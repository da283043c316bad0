package app.publications.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.evsanor.pressreader.android.hc.R

/** A publication-sized cell with a progress indicator, shown while more items load. */
@Composable
fun LoadingItem(modifier: Modifier = Modifier) {
    // Same cell size as ErrorItem and a publication cell, so the grid doesn't jump.
    Box(
        modifier = modifier
            .width(dimensionResource(id = R.dimen.publications_publication_cell_width))
            .height(dimensionResource(id = R.dimen.publications_publication_cell_full_height)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}
