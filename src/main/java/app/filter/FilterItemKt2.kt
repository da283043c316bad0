/*
 * Draws one full-width, tappable filter row with a 32dp image, the item's name and its count, and
 * a divider along the bottom edge. A tap anywhere on the row passes the item to onFilterClicked.
 * The row keeps no state of its own beyond a remembered interaction source.
 */
package app.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ripple
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import catalog3.CategoryItem
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R
import theme.LocalAppColors

@Composable
fun filterItem(
    item: CategoryItem,
    onFilterClicked: (CategoryItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Box owns the click, so the bounded ripple covers the image, the text and the divider
    // alike. The interaction source is remembered so it survives recomposition.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                indication = ripple(bounded = true),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onFilterClicked(item) }
            )
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads imageUrl asynchronously with a crossfade, and the placeholder drawable
            // shows until the load completes.
            AsyncImage(
                modifier = Modifier.size(32.dp),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(item.imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = item.displayName,
                placeholder = rememberDrawablePainter(
                    ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
                )
            )
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) lets the title take all the space left after the image, the spacer and
            // the count, which keeps the count at the row's end.
            Text( // title
                item.displayName,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.titleMedium
            )
            Text( // count
                item.count.toString(),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.titleSmall
            )
        }
        // Box stacks its children, so the divider is drawn over the row's bottom padding rather
        // than below it, and it adds no height.
        Divider(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(),
            color = LocalAppColors.current.border
        )
    }
}
