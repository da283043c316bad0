package loadtasks

import app.document.ContentsLoader
import app.document.EmptyArticleProvider
import app.document.LibraryDocument
import java.util.concurrent.Callable

/** Loads a document's pages for the reader (off the main thread) through ContentsLoader. */
class DocumentOpenedEventHolder(private val item: LibraryDocument) : Callable<PagesLoadResult> {
    override fun call(): PagesLoadResult {
        return PagesLoadResult(ContentsLoader(item).call())
    }
}

/** The pages a load gave; null when the document has none. */
class PagesLoadResult(@JvmField val pages: EmptyArticleProvider?)
