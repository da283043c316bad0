/*
 * Draws one issue cell: a clickable, rounded thumbnail loaded asynchronously with Coil, above a
 * row holding the formatted date and a download-state button. A thumbnail tap passes the item back
 * through onIssueClicked, while the download button calls onPublicationDownloadClicked with no
 * argument, so the caller must already know which issue it belongs to.
 */
package app.issues2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R
import app.publications.ui.showDownloadState as DownloadStateButton
import issue.IssueCalendarItem

@Composable
fun IssueItem(
    modifier: Modifier = Modifier,
    item: IssueCalendarItem,
    onIssueClicked: (IssueCalendarItem) -> Unit,
    onPublicationDownloadClicked: () -> Unit,
) {
    Column(modifier.fillMaxWidth()) {
        // The request is rebuilt on each recomposition, and crossfade fades the loaded thumbnail
        // in over the placeholder.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(item.thumbnailUrl)
            .crossfade(true)
            .build()
        val context = LocalContext.current
        // The placeholder drawable is wrapped as a painter and shown while the thumbnail is still
        // loading.
        val placeholder = rememberDrawablePainter(
            ContextCompat.getDrawable(context, R.drawable.bg_publication_item_placeholder)
        )
        // Clipping comes before clickable, so the bounded ripple stays inside the rounded corners
        // instead of spilling into a square.
        val imageModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .clickable(
                indication = ripple(bounded = true),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onIssueClicked(item) },
            )
        // Crop fills the cell and cuts off overflow rather than letterboxing, and the formatted
        // date doubles as the accessibility description.
        AsyncImage(
            model = request,
            contentDescription = item.dateFormatted,
            modifier = imageModifier,
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        Row(Modifier.padding(4.dp)) {
            Text(
                text = item.dateFormatted,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
            // The weighted spacer takes the free width, pushing the download button to the end of
            // the row.
            Spacer(Modifier.weight(1f))
            // Kept at a fixed 20 dp, and its look follows item.downloadState.
            DownloadStateButton(
                Modifier.size(20.dp),
                item.downloadState,
                onPublicationDownloadClicked,
            )
        }
    }
}
