/*
 * A singleton holding composable lambdas so each is built once and reused across recompositions.
 * They are a back arrow, an "other issues" heading and a loading placeholder for grid items.
 */
package app.issues2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.publications.ui.LoadingItem
import com.evsanor.pressreader.android.hc.R

internal object ToolbarContentHolder {
    val BackButtonLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * IssueListItem passes this as the content of its AnimatedVisibility. It draws regular-weight
     * subtitle1 text in onSurface, full width, with 16dp of vertical padding.
     */
    val OtherIssuesLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.other_issues),
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * It ignores the item index, so each grid item it renders shows the same LoadingItem.
     */
    val EmptyItemsLambda: @Composable LazyGridItemScope.(Int) -> Unit = { LoadingItem() }
}
