/*
 * Draws a retry cell for the publications grid, with the same width and full height as a
 * publication cell; a tap anywhere in it calls onRetryClick. The upper block, as tall as the cover
 * area, centres a tinted refresh icon above a try-again message. Below it, an 8 dp gap and a 20 dp
 * rounded bar fill the space that a publication cell uses for its text.
 */
package app.publications.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.shimmer.ThemeBackgroundModifier.themeBackground
import com.evsanor.pressreader.android.hc.R

@Composable
fun ErrorItem(
    modifier: Modifier = Modifier,
    onRetryClick: () -> Unit
) {

    // Remembered so that the ripple's press state survives recomposition instead of starting again
    // with a new source each time.
    val interactionSource = remember { MutableInteractionSource() }

    // The size comes from the same dimension resources as LoadingItem, so swapping a loading cell
    // for this one keeps the grid's row size.
    Column(modifier = modifier
        .width(dimensionResource(id = R.dimen.publications_publication_cell_width))
        .height(dimensionResource(id = R.dimen.publications_publication_cell_full_height))
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = true),
            onClick = { onRetryClick() }
        )
    ) {
        // Same height and corner radius as a publication's cover area, so the icon and message sit
        // centred where a cover would be.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.publications_publication_cell_height))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
                .themeBackground(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val tintColor = MaterialTheme.colorScheme.primary

            Image(
                painter = painterResource(id = R.drawable.ic_refresh),
                contentDescription = "Refresh",
                modifier = Modifier,
                colorFilter = ColorFilter.tint(tintColor)
            )

            Text(
                text = stringResource(id = R.string.error_try_again),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.titleMedium
            )
        }

        // Matches the 8 dp gap that PublicationItem puts between its cover and its text row.
        Spacer(modifier = Modifier.height(8.dp))

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
            .themeBackground()
        )
    }
}
