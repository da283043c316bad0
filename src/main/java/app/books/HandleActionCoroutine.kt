/*
 * Turns catalog events into navigation events on the view model's actions channel. Category clicks
 * and filter clicks both become OnCategoryOpen with a newly built books category entity, and book
 * clicks become OnBookOpen. It runs inside the coroutine that ActionDispatchLambda launches.
 */
package app.books

import app.catalog.filter.CatalogFilter
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import catalog3.ExtendedCategoryItem as LanguageCatalogFilterItem

suspend fun handleAction(
    viewModel: BooksViewModel,
    action: CatalogEvent
) {
    // Every branch ends in one send on this conflated channel, which does not suspend.
    val channel = viewModel.actions
    when (action) {
        is CatalogEvent.OnCategoryClicked -> {
            val category = action.category
            val type = category.type as PublicationCategoryType.BooksCategory
            val params = type.apiParams
            // Copies the clicked category's type, category id, language and limit, but passes null
            // as the first BooksCategoryApiParams argument.
            val newEntity = PublicationCategoryEntity(
                title = category.title,
                type = PublicationCategoryType.BooksCategory(
                    apiParams = BooksCategoryApiParams(
                        null,
                        params.type,
                        params.categoryId,
                        params.language,
                        params.limit
                    )
                )
            )
            channel.send(BooksUiEvent.OnCategoryOpen(newEntity))
        }

        is CatalogEvent.OnBookClicked -> {
            channel.send(
                BooksUiEvent.OnBookOpen(action.book.id.toString())
            )
        }

        is CatalogEvent.OnFilterClicked -> {
            val selectedItem = action.filter
            // selectedFilterId: non-null for genres filter only
            val selectedFilterId: Int? = if (action.selected.type == CatalogFilter.GenresFilter) {
                selectedItem.id.toInt()
            } else null
            // language: non-null for languages filter only
            val language: String? = if (action.selected.type == CatalogFilter.LanguagesFilter) {
                (selectedItem as LanguageCatalogFilterItem).extraInfo
            } else null
            // Filter params always use type ALL. For a genres item whose id is 12, categoryId is
            // 12 and language is null. For a languages item, language comes from extraInfo and
            // categoryId is null. Other filter types leave both null.
            val defaultParams = BooksCategoryApiParams(
                type = BooksCategoryApiParams.CategoryType.ALL,
                categoryId = selectedFilterId,
                language = language
            )
            val newEntity = selectedItem.toEntity(
                type = PublicationCategoryType.BooksCategory(defaultParams)
            )
            channel.send(BooksUiEvent.OnCategoryOpen(newEntity))
        }
    }
}
