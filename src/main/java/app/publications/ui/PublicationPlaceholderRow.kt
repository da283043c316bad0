/*
 * Builds a loading screen of count sections stacked vertically. Each section has a LoadingText
 * heading followed by a horizontal row of count skeleton tiles, so one count sets both the number
 * of rows and the number of tiles in each row.
 */
package app.publications.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.hc.R

@Composable
fun renderPlaceholderRow(count: Int, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth()) {
        // The nested repeats give count squared tiles in total: for example, count = 3 gives 3
        // headings and 9 renderCellFrame calls, and count = 0 draws nothing.
        repeat(count) {
            LoadingText(
                modifier =
                    Modifier.width(dimensionResource(id = R.dimen.publications_publication_cell_width))
                        .padding(start = 8.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                // There is a leading 8dp spacer and an 8dp spacer after each tile, so with count =
                // 3 the row holds four 8dp gaps around three tiles.
                Spacer(modifier = Modifier.width(8.dp))
                repeat(count) {
                    renderCellFrame()
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }
    }
}
