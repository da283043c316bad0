/*
 * Shows a clickable thumbnail loaded from a URL, using a placeholder drawable until the image
 * arrives. When a sponsor or title is given, a caption strip fades in at the bottom centre. The
 * sponsor takes precedence over the title. The image and the strip are each 70% of their
 * container's width.
 */
package app.issues2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R

@Composable
fun ThumbnailCard(
    modifier: Modifier = Modifier,
    thumbnailUrl: String?,
    sponsor : String?,
    title : String? = null,
    onThumbnailClick: () -> Unit,
) {
    Box(
        modifier = modifier,
    ) {
        // The column scrolls vertically, so an image taller than the box can still be scrolled
        // through. The image's heightIn caps its height at 1600 dp.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
        ) {
            // With crossfade off, the loaded image replaces the placeholder at once. The image is
            // cropped to fill its bounds. Clicks go straight to onThumbnailClick. The click uses
            // its own remembered interaction source and a bounded ripple, so the ripple stays
            // clipped to the image.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(thumbnailUrl)
                    .crossfade(false)
                    .build(),
                contentDescription = "Thumbnail",
                placeholder = rememberDrawablePainter(
                    ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
                ),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth(.7f)
                    .heightIn(max = 1600.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = true),
                        onClick = { onThumbnailClick() }
                    )
            )
        }

        // Visibility depends on whether either caption value is non-null, and the change animates
        // as a fade. During a fade-out both values are already null, so the strip fades as an
        // empty background band.
        AnimatedVisibility(
            visible = sponsor != null || title != null ,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The strip has a semi-transparent black background and 10 dp of vertical padding. Its
            // text is centred in onPrimary colour so it reads over the image.
            Column(
                modifier = Modifier
                    .fillMaxWidth(.7f)
                    .background(colorResource(id = R.color.black_transparent))
                    .padding(vertical = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With sponsor "A" and title "B", the strip shows the brought-to-you-by label and
                // "A", and ignores "B". With no sponsor and title "B", it shows only "B".
                if (sponsor != null) {
                    Text(
                        text = stringResource(id = R.string.brought_to_you_by),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = sponsor,
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.titleSmall
                    )
                } else if (title != null) {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

    }
}
