/*
 * Result handler that accepts a JSON element and ignores it, for responses with no needed body.
 */
package app.annotations

import com.google.gson.JsonElement

object EmptyResultHandler : (JsonElement) -> Unit {

    override fun invoke(result: JsonElement) {}
}
