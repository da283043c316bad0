/*
 * Renders one top-level catalog filter as a rounded, shadowed chip that shows a remotely loaded
 * icon and the item's title, and reports taps to the caller. A layout callback keeps the chip's
 * position relative to the root in remembered state. Each click hands the caller the item together
 * with the most recently stored position.
 */
package app.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.compose.ui.layout.positionInRoot
import catalog3.CatalogTopLevelFilterItem
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.hc.R
import modifiers.publicationItemStyle

@Composable
fun PublicationFilterItem(
    item: CatalogTopLevelFilterItem,
    onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Last known position of the item, reported together with the click
    val imageBackgroundColor = remember { mutableStateOf(Offset.Zero) }
    // Clipping comes before clickable, so the bounded ripple is cut to the rounded corners. Both
    // the height and the corner radius come from dimension resources.
    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.publication_filter_button_height))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .clickable(
                indication = ripple(bounded = true),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onFilterClicked(item, imageBackgroundColor.value) },
            )
            .shadow(4.dp, RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .publicationItemStyle()
            .onGloballyPositioned {
                // Runs after layouts that move or resize the chip and stores its top-left corner
                // in root coordinates. Until the first layout, a click would report Offset.Zero.
                // The state is read only inside onClick, not during composition, so these writes
                // do not recompose the chip.
                imageBackgroundColor.value = it.positionInRoot()
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Size is applied before padding, so the 32dp square loses 12dp on its start side and the
        // icon draws in a 20 by 32dp area. The placeholder drawable shows while item.icon loads,
        // and the result then crossfades in.
        AsyncImage(
            modifier = Modifier
                .size(32.dp)
                .padding(start = 12.dp),
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.icon)
                .crossfade(true)
                .build(),
            contentDescription = item.title,
            placeholder = rememberDrawablePainter(
                ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
            ),
        )

        // Keeps the title 8dp clear of the icon's drawing area.
        Spacer(Modifier.width(8.dp))

        // The 12dp end padding mirrors the icon's 12dp start padding. The chip's width is
        // therefore the title width plus 12 + 20 + 8 + 12 = 52dp.
        Text(
            modifier = Modifier.padding(end = 12.dp),
            text = item.title,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSecondary,
        )
    }
}
