/*
 * A shared callback that accepts a JSON element and discards it.
 */
package app.books.download

import com.google.gson.JsonElement

internal class IgnoreJsonElement : (JsonElement) -> Unit {
    override fun invoke(result: JsonElement) {}

    companion object {
        val INSTANCE = IgnoreJsonElement()
    }
}
