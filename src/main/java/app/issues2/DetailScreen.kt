/*
 * Builds the publication details screen from uiState alone and turns every tap into an Event
 * passed to onAction. The top bar carries a service title and a back button. The body is a row: a
 * cover thumbnail that takes whatever width remains, beside a fixed-width two-column grid of
 * recent issues. The same secondary colour is set on the scaffold, app bar and row so that no
 * other background shows between them.
 */
package app.issues2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

// Stateless content of the publication details screen.
@Composable
fun DetailContent(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
) {
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.secondary),
        topBar = {
            TopAppBar(
                title = { ServiceComponent(uiState, onAction) },
                modifier = Modifier.shadow(4.dp),
                navigationIcon = {
                    IconButton(onClick = { onAction(Event.NavigateBack) }) {
                        // A tap on this icon sends NavigateBack; the icon's look comes from
                        // ToolbarContent.
                        ToolbarContent()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.secondary,
                    titleContentColor = MaterialTheme.colorScheme.onSecondary,
                    scrolledContainerColor = MaterialTheme.colorScheme.secondary,
                )
            )
        },
    ) { contentPadding ->
        Row(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.secondary)
        ) {
            // This stays null until issue info is loaded, and the thumbnail then receives null for
            // every field.
            val issueInfoItem = uiState.issueInfoItem

            // weight(1f) gives this box all the row width the 440dp grid leaves over, with 32dp
            // padding on all sides around the centred card.
            Box(
                Modifier
                    .weight(1f)
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) {
                // A tap on the cover sends an IssueDownload event with action 2 and openOnReady
                // set to true.
                ThumbnailCard(
                    modifier = Modifier,
                    thumbnailUrl = issueInfoItem?.thumbnailUrl,
                    broughtBy = issueInfoItem?.sponsor?.broughtBy,
                    countryLanguageTitle = issueInfoItem?.countryLanguageTitle,
                    onClick = { onAction(Event.IssueDownload(action = 2, openOnReady = true)) },
                )
            }
            // Cell width follows from the fixed sizes: 440dp minus 32dp of horizontal padding
            // minus 32dp of content padding leaves 376dp, and after the 16dp gap each of the two
            // columns is 180dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .width(440.dp)
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(16.dp), // TODO: dimens
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The chain stops at the first null, which leaves the grid empty. take(4) caps the
                // cards at four, so a newspaper with ten issues still shows only its first four,
                // in two rows of two.
                uiState.issueInfoItem
                    ?.newspaper
                    ?.issues
                    ?.asSequence()
                    ?.take(4)
                    ?.forEach { issueInfo ->
                        item {
                            // Each card sends IssueTapped with its own issue. The card uses the
                            // PDF link when urlPdf is non-null and falls back to url otherwise.
                            TextCard(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        0f.dp,
                                        color = Color.Gray,
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                    .clickable { onAction(Event.IssueTapped(issueInfo)) }
                                    .clip(RoundedCornerShape(12.dp)),
                                issueTime = issueInfo.issueTime,
                                headline = issueInfo.title,
                                url = issueInfo.urlPdf ?: issueInfo.url
                            )
                        }
                    }
            }
        }
    }
}
