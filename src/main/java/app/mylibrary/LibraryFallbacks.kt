package app.mylibrary

import app.books2.BookAccessState
import io.reactivex.functions.Function

/**
 * The value a failed library load falls back to, chosen by kind. Kind 3: a book's access state
 * that could not be loaded is unknown, so the book still opens through the normal flow.
 */
class LibraryFallbacks(val kind: Int) : Function<Throwable, BookAccessState> {

    override fun apply(error: Throwable): BookAccessState {
        return when (kind) {
            else -> BookAccessState.Unknown
        }
    }
}
