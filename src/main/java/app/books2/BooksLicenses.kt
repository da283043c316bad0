/*
 * Gson model wrapping the active book licenses under "items".
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BooksLicenses(
    @SerializedName("items")
    var items: List<BookActiveLicense>
)
