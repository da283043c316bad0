/*
 * Shows a publication masthead image picked by the system night mode, and falls back to the title
 * text when the picked URL is null.
 */
package app.issues2

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evsanor.pressreader.android.hc.R

@Composable
fun Masthead(
    modifier: Modifier = Modifier,
    lightImageUrl: String?,
    darkImageUrl: String?,
    title: String?,
) {
    val config = LocalConfiguration.current
    // Masks uiMode down to its night bits, so a night-yes mode that also carries other type bits
    // still counts as dark, while night-no or undefined picks the light image.
    val isDarkMode = config.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    // Only the URL for the current mode is checked, so a missing dark URL does not fall back to
    // the light one.
    val imageUrl = if (isDarkMode) darkImageUrl else lightImageUrl
    Box(modifier) {
        if (imageUrl != null) {
            // Height is fixed by a dimension resource, while width may shrink but never grows past
            // the max-width resource.
            val imageModifier = Modifier
                .height(dimensionResource(R.dimen.publication_details_masthead_height))
                .widthIn(max = dimensionResource(R.dimen.publication_details_masthead_max_width))
            val request = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build()
            AsyncImage(
                model = request,
                contentDescription = "Masthead",
                modifier = imageModifier,
            )
        } else {
            // Without a masthead image the publication title is shown instead
            Text(
                text = title ?: "",
                style = MaterialTheme.typography.titleLarge,
            )
        }
    }
}
