package app.issues2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

/** Full-width first cell of the secondary issue grid: the publication name over a "Latest issues" caption. */
@Composable
fun LatestIssuesHeader(state: PublicationDetailsUiState) {
    Column(Modifier.fillMaxWidth()) {
        state.issueInfoItem?.newspaper?.name?.let {
            Text(text = it, style = MaterialTheme.typography.titleLarge)
        }
        Text(
            text = stringResource(R.string.publication_latest_issues),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/** Grid cell shown when the latest issues failed to load; Retry asks for them again. */
@Composable
fun LatestIssuesError(onAction: (Event) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.publication_latest_issues_error),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
        )
        Button(onClick = { onAction(Event.LatestIssuesReload) }, modifier = Modifier.padding(top = 8.dp)) {
            Text(stringResource(R.string.btn_retry))
        }
    }
}

/** Grey stand-in for an issue cover while the latest issues load. */
@Composable
fun IssuePlaceholderItem() {
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(0.7f)
            .background(MaterialTheme.colorScheme.surfaceVariant)
    )
}
