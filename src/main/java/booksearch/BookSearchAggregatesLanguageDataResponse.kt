/*
 * Gson model of a language entry; alpha2 is private, leaving only code and name readable outside.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageDataResponse(
    @SerializedName("alpha2")
    private var alpha2: String,
    @SerializedName("code")
    var code: String,
    @SerializedName("name")
    var name: String,
)
