package app.books3

import events.BookStateEvent
import io.reactivex.functions.Function

/** Passes on each book state event; the handler after it picks the one of its own book by cid. */
object ThemeOwnerMapper : Function<BookStateEvent, BookStateEvent> {
    override fun apply(event: BookStateEvent): BookStateEvent = event
}
