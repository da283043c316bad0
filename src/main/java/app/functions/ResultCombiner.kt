package app.functions

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.functions.BiFunction

/** Waits for the second result (the stored reading history) and keeps the latest issues. */
class ResultCombiner : BiFunction<List<CatalogIssue>, Any, List<CatalogIssue>> {
    override fun apply(items: List<CatalogIssue>, stored: Any): List<CatalogIssue> = items
}
