/*
 * Sends book catalog requests for the current service and turns the JSON replies into books or
 * paged results. Each method builds a ServiceRequest, writes a JSON body for searches, and maps
 * the reply through a parser; search and continueSearch send authorized requests, while getBook
 * does not. When no current service is set, searches return an empty BookPagedResult without a
 * network call.
 */
package app.bookcache

import app.books2.Book
import app.books2.BookContributor
import app.books2.BookPagedResult
import app.cleanup.GsonProvider
import app.remote.OnlineTokenProvider
import app.resources.ResourceType
import booksearch.BookSearchAggregatesRequest
import booksearch.BookSearchContinuationRequestBody
import booksearch.BookSearchContributorRequest
import booksearch.BookSearchRequestDto
import booksearch.Section2
import persistence.DatabaseComponent as BooksServices
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ServiceRequest
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single

class BooksRepository(
        val serviceManager: ServiceManager,
        private val booksServices: BooksServices,
        onlineServicesAccessTokenProvider: OnlineTokenProvider
) {
    /**
     * Writes null fields as explicit JSON nulls in request bodies; replies are parsed with
     * GsonProvider.gson instead.
     */
    val gson: Gson = GsonBuilder().serializeNulls().create()

    fun getBook(id: String): Single<Book?>  {
        var language = getLanguage()
        val request = ServiceRequest(
                serviceManager.getCurrentService(),
                language,
                "v1/books/$id"
        ).toSingle()
        // The reply maps to null unless it is a JSON object.
        return SingleMap(request, BookDetailsParser(this))
    }

    fun continueSearch(
            limit: Int,
            continuationToken: String
    ): Single<BookPagedResult> {
        // Without a current service, the search resolves at once to a result whose three fields
        // are null.
        if (serviceManager.getCurrentService() == null) {
            return Single.just(BookPagedResult(
                    null, null, null
            ))
        }

        var bodyDto = BookSearchContinuationRequestBody(continuationToken, limit)
        var language = getLanguage()
        val request = ServiceRequest(
                serviceManager.getCurrentService(),
                language,
                "v1/books/search/continue"
        )
        request.body = gson.toJson(bodyDto)
        // Sends the request with authorization and maps the reply through parseResult.
        return SingleMap(request.toSingleAuthorized(), {
            parseResult(it)
        })
    }

    fun search(
            limit: Int,
            queryText: String? = null,
            publishers: List<Int>? =
                    null,
            categories: List<Int>? =
                    null,
            contributors: List<Int>? = null,
            languages: List<String>? = null,
            languagePairs: List<Pair<String, String>>? = null,
            parts: List<Section2> = emptyList(),
            series: List<Int>? =
                    null
    ): Single<BookPagedResult> {
        if (serviceManager.getCurrentService() == null) {
            return Single.just(BookPagedResult(
                    null, null, null
            ))
        }

        // Contributors are searched in the author role, the only one the filters set.
        var contributorsDtos = contributors?.map { BookSearchContributorRequest(it, BookContributor.ROLE_AUTHOR) }
        // Aggregates are keyed by the first category only; a null or empty list passes null.
        var aggregatesRequest = BookSearchAggregatesRequest.BookSearchAggregatesRequestFactory.create(
                categories?.let { it.firstOrNull() }
        )
        var bodyDto = BookSearchRequestDto(
                query = queryText,
                language = languages,
                category = categories,
                publisher = publishers,
                contributor = contributorsDtos,
                size = limit,
                flag = parts,
                aggregates = aggregatesRequest,
                series = series
        )
        val request = ServiceRequest(
                serviceManager.getCurrentService(),
                getLanguage(),
                "v1/books/search"
        )
        // The DTO is serialized with this class's gson, so unset filters such as a null query
        // appear as nulls in the body.
        request.body = gson.toJson(bodyDto)
        return SingleMap(request.toSingleAuthorized(), {
            parseResult(it) })
    }

    /**
     * Non-object replies, such as a JSON array or JSON null, become an empty result rather than an
     * error.
     */
    private fun parseResult(json: JsonElement): BookPagedResult {
        if (json.isJsonObject) {
            val res = GsonProvider.gson.fromJson(json, BookPagedResult::class.java)
            return res
        }
        return BookPagedResult(
          null, null, null
        )
    }

    companion object {
        /** The books catalog service url; empty while the resource has none. */
        fun serviceUrl(): String = ResourceType.BOOK_CATALOG_SERVICES.getPendingUrl() ?: ""
    }

    /**
     * Returns the book catalog resource's pending URL, or an empty string when it has none; each
     * request receives this value as its second argument.
     */
    private fun getLanguage(): String {
        return ResourceType.BOOK_CATALOG_SERVICES.getPendingUrl() ?: ""
    }
}
