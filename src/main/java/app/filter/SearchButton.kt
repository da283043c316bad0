/*
 * Draws a full-width, 38dp-high search bar with a search icon and a fixed prompt, and calls the
 * caller's callback when tapped. It holds no text input or state of its own and acts only through
 * onSearchClicked.
 */
package app.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.hc.R
import theme.LocalAppColors

@Composable
fun SearchButton(modifier: Modifier = Modifier, onSearchClicked: () -> Unit) {
    // Clickable is applied before background, so the bounded ripple fills the Row's rectangle
    // rather than the 4dp rounded background shape.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(38.dp)
            .clickable(
                indication = ripple(bounded = true),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onSearchClicked() },
            )
            .background(LocalAppColors.current.searchBackground, RoundedCornerShape(4.dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and the label both take searchContent from LocalAppColors, so a theme change
        // recolors them together. The icon's content description comes from the main_search
        // string.
        Icon(
            modifier = Modifier.padding(start = 8.dp),
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_search),
            contentDescription = stringResource(R.string.main_search),
            tint = LocalAppColors.current.searchContent,
        )

        // The label is a static string resource, not an editable field. Tapping anywhere on the
        // row, including this text, fires onSearchClicked.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = stringResource(R.string.publications_stories_interests),
            style = MaterialTheme.typography.bodyMedium,
            color = LocalAppColors.current.searchContent,
        )
    }
}
