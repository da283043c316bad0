/*
 * Shows an icon button whose click sends Event.NavigateBack through onNavigate. The RetryAction is
 * remembered per onNavigate, so the handler stays the same across recompositions.
 */
package app.issues2

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import publicationdetails.Event

@Composable
fun NavigateUpContent(onNavigate: (Event) -> Unit) {
    IconButton(
        onClick = remember(onNavigate) { RetryAction(onNavigate) },
        content = IssueListContentHolder.BackButtonLabelLambda
    )
}
