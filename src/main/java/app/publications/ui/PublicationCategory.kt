/*
 * Renders a tappable category tile: a box whose size comes from resources, with a rounded shadow,
 * a cropped image loaded asynchronously through Coil and an optional title drawn over it. A tap
 * hands the item back through onCategoryClicked, leaving the response to the caller.
 */
package app.publications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.items.CategoryButtonItem
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evsanor.pressreader.android.hc.R

/**
 * Modifier order matters: size first, then the rounded shadow, then clickable with a bounded
 * ripple. The interaction source is remembered so it survives recomposition.
 */
@Composable
internal fun CategoryButton(
    item: CategoryButtonItem,
    modifier: Modifier = Modifier,
    onCategoryClicked: (CategoryButtonItem) -> Unit
) = Box(
    modifier
        .height(dimensionResource(id = R.dimen.publications_category_button_height))
        .width(dimensionResource(id = R.dimen.publications_category_button_width))
        .shadow(
            elevation = 4.dp,
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius))
        )
        .clickable(
            indication = ripple(bounded = true),
            interactionSource = remember { MutableInteractionSource() },
            onClick = { onCategoryClicked(item) }
        ),
    contentAlignment = Alignment.Center
) {
    val context = LocalContext.current
    // The request is rebuilt on every recomposition; crossfade blends from the placeholder into
    // the loaded image.
    val imageRequest = ImageRequest.Builder(context)
        .data(item.imageUrl)
        .crossfade(true)
        .build()
    // Reads the same composition-local context again, this time for the placeholder drawable.
    val ctx = LocalContext.current
    // The placeholder shows while loading, Crop fills the tile and cuts the overflow, and the clip
    // rounds the image to the same radius as the shadow.
    AsyncImage(
        model = imageRequest,
        contentDescription = item.title,
        placeholder = com.google.accompanist.drawablepainter.rememberDrawablePainter(ContextCompat.getDrawable(ctx, R.drawable.bg_publication_item_placeholder)),
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
    )
    // The title is drawn only when it is non-null; with the box centring content, it sits in the
    // middle, nudged by its start and bottom padding.
    item.title?.let {
        Text(
            text = it,
            modifier = Modifier.padding(
                start = 8.dp,
                bottom = 8.dp
            ),
            style = MaterialTheme.typography.subtitle2,
            color = MaterialTheme.colors.onPrimary
        )
    }
}
