/*
 * Keeps three composable lambdas in a singleton so each is created once and the same instance is
 * passed on every recomposition. They are a back-arrow icon, a bold "other issues" heading for
 * animated-visibility content, and a per-item loading placeholder for lazy grids.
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

internal object ArchiveListContentHolder {
    val ArchiveBackLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * The bold subtitle1 copy sets this heading apart from the otherwise identical ones in
     * IssueListContentHolder and ToolbarContentHolder. IssueFilterItem shows it through
     * AnimatedVisibility.
     */
    val ArchiveOtherIssuesLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.other_issues),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold)
        )
    }

    val ArchiveEmptyLambda: @Composable LazyGridItemScope.(Int) -> Unit = { LoadingItem() }
}
