/*
 * Carries the navigation target chosen by handleAction: a rebuilt category entity, or a book id as
 * a string.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

// UI events emitted by BooksViewModel
sealed interface BooksUiEvent {
    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : BooksUiEvent
    data class OnBookOpen(val bookId: String) : BooksUiEvent
}
