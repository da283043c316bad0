/*
 * Result handler that takes a JSON element and drops it without reading it.
 */
package app.annotations

import com.google.gson.JsonElement

object ResultDiscarder : (JsonElement) -> Unit {

    override fun invoke(toVoid: JsonElement) {}
}
