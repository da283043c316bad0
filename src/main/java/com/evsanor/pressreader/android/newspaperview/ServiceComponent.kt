package com.evsanor.pressreader.android.newspaperview

import com.google.gson.JsonElement
import functional.ValueMapper

/**
 * Reads the share link out of a direct-link answer, {"url": "..."}.
 */
class ServiceComponent(private val kind: Int) : ValueMapper<Any?, String>, io.reactivex.functions.Function<Any?, String> {
    override fun apply(a: Any): String = (a as JsonElement).asJsonObject.get("url").asString
}
