/*
 * Renders one publication cell: a cover fetched through Coil from imageUrl, then a row with the
 * title and subtitle on the left and a download-state control on the right. Tapping the cover
 * calls onPublicationClicked, while onDownloadClicked goes to showDownloadState as
 * onProgressClick, so the two actions stay separate. onDownloadClicked defaults to a no-op.
 */
package app.publications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.download.state.DownloadState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R

@Composable
fun PublicationItem(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    title: String?,
    subtitle: String?,
    downloadState: DownloadState,
    onPublicationClicked: () -> Unit,
    onDownloadClicked: () -> Unit = {}
) {
    // The request is built from the current Android context and fades the loaded cover in instead
    // of swapping it abruptly; a null imageUrl is handed to Coil unchanged.
    val publicationImage = ImageRequest.Builder(LocalContext.current)
        .data(imageUrl)
        .crossfade(true)
        .build()

    // AsyncImage shows this until the cover arrives; the drawable resource is wrapped in a Compose
    // painter because AsyncImage takes a Painter here.
    val placeholder = rememberDrawablePainter(
        ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
    )

    val interactionSource = remember { MutableInteractionSource() }

    val cornerRadius = dimensionResource(id = R.dimen.publication_corner_radius)

    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The clip comes before clickable, so the ripple follows the rounded corners, and only the
        // cover is tappable, not the text row. ContentScale.Crop fills the width and trims any
        // overflow inside the rounded shape.
        AsyncImage(
            model = publicationImage,
            contentDescription = title,
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                .clip(RoundedCornerShape(cornerRadius))
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    onClick = { onPublicationClicked() }
                ),
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the 24 dp download
            // control, and maxLines = 1 keeps the title and subtitle to one line each.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // A null title or subtitle drops its line entirely rather than leaving an empty
                // one; a null title also leaves the cover with no content description.
                if (title != null) {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall
                    )
                }

                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.onSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
            showDownloadState(
                modifier = Modifier.size(24.dp),
                downloadState = downloadState,
                onProgressClick = onDownloadClicked
            )
        }
    }
}
