/*
 * Draws one category tile: a clickable, shadowed, rounded card whose background is the category
 * image loaded asynchronously, with the name at the bottom-left and the order number at the
 * bottom-right. Clicks go through a remembered ItemClickAction that hands the tile's item to the
 * caller's callback.
 */
package app.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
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
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R
import catalog3.CategoryItem

@Composable
fun FilterItem(
    item: CategoryItem,
    onFilterClicked: (CategoryItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Order matters here: padding comes before shadow and the later clickable, so both the shadow
    // and the click area sit inside the 16dp horizontal inset rather than reaching the edges.
    val itemModifier = modifier
        .height(dimensionResource(R.dimen.publications_category_button_height))
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .shadow(4.dp, RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
    val indication = ripple(bounded = true)
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on item and callback, the click action is rebuilt only when either changes, so
    // recomposition with the same inputs reuses the same instance.
    val onClick = remember(item, onFilterClicked) { ItemClickAction(onFilterClicked, item) }
    Box(
        modifier = itemModifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = onClick
        )
    ) {
        val context = LocalContext.current
        // Not remembered, so the request is rebuilt on each recomposition; crossfade fades the
        // loaded image in.
        val request = ImageRequest.Builder(context)
            .data(item.imageUrl)
            .crossfade(true)
            .build()
        // The drawable is looked up on each recomposition and wrapped in a remembered painter,
        // which shows until the image loads.
        val placeholder = rememberDrawablePainter(
            ContextCompat.getDrawable(context, R.drawable.bg_publication_item_placeholder)
        )
        // Crop scaling fills the whole tile and trims overflow, and the clip uses the same corner
        // radius as the shadow so their edges match.
        AsyncImage(
            model = request,
            contentDescription = item.displayName,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius))),
            placeholder = placeholder,
            contentScale = ContentScale.Crop
        )
        Text(
            text = item.displayName,
            modifier = Modifier
                .padding(start = 16.dp, bottom = 16.dp)
                .align(Alignment.BottomStart),
            color = MaterialTheme.colors.primaryVariant,
            style = MaterialTheme.typography.subtitle2
        )
        // Shows the item's order as plain text, so order 3 renders as "3".
        Text(
            text = item.order.toString(),
            modifier = Modifier
                .padding(end = 16.dp, bottom = 16.dp)
                .align(Alignment.BottomEnd),
            color = MaterialTheme.colors.primaryVariant,
            style = MaterialTheme.typography.body1
        )
    }
}
