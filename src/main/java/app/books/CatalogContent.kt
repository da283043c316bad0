/*
 * Draws the catalog screen from a UiState: a box on the theme background holds a column and,
 * floating at the bottom, a message banner. With no categories the column shows a placeholder row.
 * Otherwise a lazy list shows an optional filter entry and then one section per category, each
 * reading its items and paging state from the providers keyed by category type. User actions leave
 * through the callback parameters.
 */
package app.books

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.catalog.CatalogListItem
import catalog3.CatalogTopLevelFilterItem
import theme.LocalAppColors
import app.theme.LocalDimensions
import app.items.PublicationCategorySectionItem
import app.publications.ui.CatalogMessageBanner
import app.publications.ui.PublicationCategorySection
import app.publications.ui.renderPlaceholderRow
import app.paging.PagingState
import com.evsanor.pressreader.android.hc.R
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun CatalogContent(
    contentPadding: PaddingValues,
    modifier: Modifier,
    state: UiState,
    onFilterSelected: (CatalogTopLevelFilterItem, Offset) -> Unit,
    categoryFlowProvider: (PublicationCategoryType) -> Flow<List<CatalogListItem>>,
    categoryBooksProvider: (PublicationCategoryType) -> StateFlow<PagingState>,
    onCategoryClick: (PublicationCategoryType) -> Unit,
    onSeeAll: (PublicationCategoryType) -> Unit,
    onEvent: (CatalogEvent) -> Unit,
    onCategoryExpand: (PublicationCategoryType) -> Unit
) {
    // The box is the layering parent: contentPadding is applied once here, and the banner below
    // uses align inside it to sit over the list.
    Box(
        modifier = modifier
            .padding(contentPadding)
            .background(LocalAppColors.current.background, RectangleShape)
    ) {

        Column(
            modifier = modifier
                .fillMaxSize()
                .background(LocalAppColors.current.background, RectangleShape),
            horizontalAlignment = Alignment.Start
        ) {


            // Category list or placeholders
            if (state.categories.isEmpty()) {
                // maxVisibleItems is passed as the placeholder count, the same limit the sections
                // use.
                renderPlaceholderRow(count = state.catalogSettings.maxVisibleItems)
            } else {
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(
                        dimensionResource(R.dimen.publications_section_spacing)
                    )
                ) {
                    // The filter entry is added only when hotSpotStatus is non-null. As the first
                    // lazy item, it scrolls away with the sections instead of staying pinned.
                    if (state.hotSpotStatus != null) {
                        item {
                            CategoryItem(state, onFilterSelected)
                        }
                    }
                    // Only PublicationCategorySectionItem entries render, because the when has no
                    // other branch; any other item type gives an empty lazy item. showSeeAll
                    // compares the loaded items with the visible limit: with maxVisibleItems 5,
                    // seven items give true and five give false.
                    items(state.categories) { item ->
                        when (item) {
                            is PublicationCategorySectionItem -> {

                                // Collect section items
                                val sectionItems = categoryFlowProvider(item.type).collectAsStateWithLifecycle(
                                    emptyList()
                                )

                                // Paging-aware section
                                val pagingState = categoryBooksProvider(item.type).collectAsStateWithLifecycle()


                                // Render section
                                PublicationCategorySection(
                                    category = item,
                                    catalogSettings = state.catalogSettings,
                                    onReadyToLoadMore = CategoryTypeHandler(onSeeAll),
                                    onRetryClick = CategoryTypeHandlerAlt(onCategoryClick),
                                    onItemClick = EntityAdapter(onEvent),
                                    onCategoryClicked = EntityEventMapper(onEvent),
                                    getOrCreatePublicationDownloadState = DateKeyFactory,
                                    publicationState = sectionItems,
                                    pagingState = pagingState,
                                    showSeeAll = (state.catalogSettings.maxVisibleItems < sectionItems.value.size)
                                )

                                // Request the section's items when it is first shown
                                LaunchedEffect(Unit) {
                                    // LaunchedEffect(Unit) runs when this lazy item enters
                                    // composition, and again if it scrolls out and back. The
                                    // emptiness check skips the request once the flow has
                                    // delivered items. If the flow has not emitted yet, it still
                                    // reads the emptyList initial value.
                                    if (sectionItems.value.isEmpty()) {
                                        onCategoryExpand(item.type)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Declared after the column, so it draws on top of the list.
        CatalogMessageBanner(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(LocalDimensions.current.defaultPadding),
            message = state.message
        )
    }
}
