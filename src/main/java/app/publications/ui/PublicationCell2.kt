/*
 * Draws one publication tile: a cover image on top, and below it a row holding the title, the
 * subtitle and a download-state control. The download state comes from the supplied
 * getOrCreatePublicationDownloadState function, keyed by publicationId and date. It is collected
 * with lifecycle awareness, so each new state value recomposes the tile. Both the image and the
 * text row call onPublicationClicked, while only the download control receives
 * onPublicationDownloadClicked. The featured flag chooses between two sets of width and height
 * dimensions.
 */
package app.publications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.download.state.DownloadState
import app.theme.AppTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

@Composable
fun renderPublicationCell(
    modifier: Modifier = Modifier,
    onPublicationClicked: () -> Unit,
    onPublicationDownloadClicked: () -> Unit,
    getOrCreatePublicationDownloadState: (publicationId: String, issueDate: Date?)
    -> StateFlow<DownloadState>,
    imageUrl: String?,
    title: String?,
    subtitle: String?,
    publicationId: String? = null,
    date: Date? = null,
    featured: Boolean = false
) {
    // A null publicationId is passed on as an empty string. The call is not wrapped in remember,
    // so it runs on every recomposition, and collectAsStateWithLifecycle starts collecting again
    // whenever it returns a different flow instance.
    val downloadState by getOrCreatePublicationDownloadState(publicationId.orEmpty(), date)
        .collectAsStateWithLifecycle()
    // The width is applied to both the column and the image, so the text row below is exactly as
    // wide as the cover.
    val cellWidth =
        if (featured) {
            dimensionResource(id = R.dimen.publications_featured_cell_width)
        } else {
            dimensionResource(id = R.dimen.publications_publication_cell_width)
        }
    val cellHeight =
        if (featured) {
            dimensionResource(id = R.dimen.publications_featured_cell_height)
        } else {
            dimensionResource(id = R.dimen.publications_publication_cell_height)
        }
    // heightIn caps the whole tile, image and text row together, at 800dp, even if a dimension
    // resource is taller.
    Column(
        modifier =
            modifier.width(cellWidth).heightIn(max = 800.dp)
    ) {
        // The request is rebuilt on each composition from imageUrl, and crossfade fades the loaded
        // bitmap in over the placeholder.
        val imageRequest =
            ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build()
        val placeholder =
            rememberDrawablePainter(
                ContextCompat.getDrawable(
                    LocalContext.current,
                    R.drawable.bg_publication_item_placeholder
                )
            )
        // Crop fills the fixed width-by-height box whatever the source aspect ratio. The clip
        // comes before clickable, so the bounded ripple stays inside the rounded corners.
        AsyncImage(
            model = imageRequest,
            contentDescription = title,
            modifier =
                Modifier.width(cellWidth)
                    .height(cellHeight)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
                    .clickable(
                        indication = ripple(bounded = true),
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = onPublicationClicked
                    ),
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        // The text row is a second tap target for the same action as the image, using the default
        // click indication.
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .padding(top = AppTheme.spacings.small)
                    .clickable {
                        onPublicationClicked()
                    },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the texts whatever width the 24dp download control leaves, so a
            // long title is cut to one line instead of pushing the control out.
            Column(modifier = Modifier.weight(1f)) {
                // A null title or subtitle simply leaves out its Text, so the row can show one
                // line or none.
                title?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colors.onSurface,
                        maxLines = 1,
                        style = MaterialTheme.typography.body1
                    )
                }
                subtitle?.let {
                    Text(
                        text = it,
                        color = AppTheme.colors.colorSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            showDownloadState(
                Modifier.size(24.dp),
                downloadState,
                onPublicationDownloadClicked
            )
        }
    }
}
