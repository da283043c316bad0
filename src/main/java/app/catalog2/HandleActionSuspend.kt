/*
 * Dispatches each CatalogAction to one of three outcomes: a change to the view model's
 * catalogFilterState, a page request through readyToLoadMore, or a NavigationAction sent on
 * pendingEvents. Category clicks and top-level filter clicks both end in the books catalog or a
 * category screen. Publication clicks either start a download or open the issue, depending on the
 * category type. Any action not listed falls through to else and does nothing.
 */
package app.catalog2

import app.catalog.filter.CatalogFilter
import app.catalog.filter.toGeneralCategoryApiParams
import app.download.state.DownloadState
import app.items.NamedAuthorItem
import app.items.PublicationItem
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.update

suspend fun handleActionSuspend(
    action: CatalogAction,
    viewModel: PublicationsCatalogViewModel
) {

    when(action) {
        is CatalogAction.OnCategoryClicked -> {

            // Hides the filter panel before the navigation event is sent.
            viewModel.catalogFilterState.update { CatalogFilterState.copyHidden(it) }

            val type = action.categoryEntity.type

            // Books categories open the books catalog, and every other category type opens the
            // category screen with the clicked entity.
            val event = if (type is PublicationCategoryType.BooksCategory) {
                NavigationAction.OnBooksCatalogOpen
            } else {
                NavigationAction.OnCategoryOpen(
                    categoryEntity = action.categoryEntity
                )
            }

            viewModel.pendingEvents.send(event)
        }
        is CatalogAction.OnFiltersClosed -> {
            viewModel.catalogFilterState.update { CatalogFilterState.copyHidden(it) }
        }
        is CatalogAction.OnFilterClicked -> {

            val filter = action.topLevelFilter

            // Top-level filters navigate straight away. Other filters open the filter panel with
            // this filter and its offset instead.
            if (filter.isTopLevel) {
                val type = filter.type

                val event = when(type) {
                    is CatalogFilter.BooksFilter -> {
                        NavigationAction.OnBooksCatalogOpen
                    }
                    else -> {

                        // Each remaining filter kind becomes API params. Free filters sort by
                        // "rank desc" with free = 1, and the other kinds derive their params from
                        // their numeric id or categoryId. Unmatched kinds throw
                        // NoWhenBranchMatchedException.
                        val params = when(type) {
                            is CatalogFilter.FreeFilter -> {
                                GeneralCategoryApiParams(
                                    orderBy = "rank desc",
                                    free = 1
                                )
                            }
                            is CatalogFilter.MagazinesFilter -> {
                                type.id.toLong().toGeneralCategoryApiParams()
                            }
                            is CatalogFilter.NewspapersFilter -> {
                                type.id.toLong().toGeneralCategoryApiParams()
                            }
                            is CatalogFilter.CountryFilter -> {
                                type.categoryId.toLong().toGeneralCategoryApiParams()
                            }
                            is CatalogFilter.BooksFilter -> {
                                throw NoWhenBranchMatchedException()
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }

                        // The general category takes its id from params.has, or 0 when that is
                        // null, and keeps the params as its filters.
                        val categoryType = PublicationCategoryType.GeneralCategory(
                            id = params.has?.toLong() ?: 0L,
                            filters = params
                        )

                        // The category screen is titled with the filter's own title.
                        NavigationAction.OnCategoryOpen(
                            categoryEntity = PublicationCategoryEntity(
                                title = filter.title,
                                type = categoryType
                            )
                        )
                    }
                }

                viewModel.pendingEvents.send(event)

            } else {
                // Replaces the whole filter state, so no earlier field values carry over.
                viewModel.catalogFilterState.update {
                    CatalogFilterState(
                        isVisible = true,
                        topLevelFilter = filter,
                        offset = action.offset
                    )
                }
            }
        }
        is CatalogAction.OnInitCategory -> {
            // The first load of a category always starts at index 0.
            viewModel.readyToLoadMore(action.categoryType, 0)
        }
        is CatalogAction.OnLoadMore -> {
            viewModel.readyToLoadMore(action.category, action.index)
        }
        is CatalogAction.OnReload -> {
            // Reload is handled exactly like load-more, from the index given in the action.
            viewModel.readyToLoadMore(action.category, action.index)
        }
        is CatalogAction.OnPublicationClicked -> {

            when(val item = action.catalogListItem) {
                is PublicationItem -> {

                    // In NorviRen categories a click starts the download flow instead of opening
                    // the issue. The action value is 0 when the issue's download state is
                    // NoneState, and 2 otherwise.
                    val event = if (action.categoryType is PublicationCategoryType.NorviRenCategory) {
                        NavigationAction.OnPublicationDownloadClick(
                            action = if (viewModel.searchState(item.cid, item.latestIssueDate).value is DownloadState.NoneState) {
                                0
                            } else {
                                2
                            },
                            service = viewModel.serviceManager.getActiveService(),
                            cid = item.cid,
                            date = item.latestIssueDate
                        )
                    } else {
                        NavigationAction.OnPublicationOpen(cid = item.cid, date = item.latestIssueDate)
                    }

                    viewModel.pendingEvents.send(event)
                }
                is NamedAuthorItem -> {
                    // Authors open the book screen, passing their id as a string.
                    viewModel.pendingEvents.send(NavigationAction.OnBookOpen(item.id.toString()))
                }
                else -> {
                    // Any other item type throws IllegalStateException.
                    throw IllegalStateException("Not supported.")
                }
            }
        }
        is CatalogAction.OnPublicationDownloadClicked -> {

            // Sends the same download event as the NorviRen click path: 0 for NoneState, 2 for any
            // other state, with the cid and date taken from the action.
            viewModel.pendingEvents.send(
                NavigationAction.OnPublicationDownloadClick(
                    action = if (viewModel.searchState(action.cid, action.date).value is DownloadState.NoneState) {
                        0
                    } else {
                        2
                    },
                    service = viewModel.serviceManager.getActiveService(),
                    cid = action.cid,
                    date = action.date
                )
            )
        }
        // Matched by equality with the OnSearchClicked value rather than by an is type check.
        CatalogAction.OnSearchClicked -> {
            viewModel.pendingEvents.send(
                NavigationAction.OpenTabbedSearch
            )
        }
        else -> Unit
    }
}
