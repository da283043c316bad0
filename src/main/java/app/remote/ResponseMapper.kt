/*
 * Maps one RxJava value by id: an XML status reply becomes a Completable, a JSON array becomes
 * search terms, and errors become empty or fallback results.
 */
package app.remote

import android.text.TextUtils
import app.access.NullableBox
import app.books2.BookAccessState
import com.google.gson.JsonElement
import functional.ValueMapper
import logging.Logger
import io.reactivex.internal.operators.completable.CompletableError as Failure
import io.reactivex.internal.operators.completable.CompletableEmpty as Success
import xml.XmlNode

class ResponseMapper(private val id: Int) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(it: Any): Any {
        return when (id) {
            0 -> {
                val xml = (it as NullableBox<*>).value
                val status =
                    if (xml == null) "" else ((xml as XmlNode).child("status").text as String?)
                // Succeeds only when the status is non-empty and starts with ok in any letter
                // case, e.g. "OK: saved". An empty box gives the status "", which fails with an
                // exception whose message is empty.
                if (!TextUtils.isEmpty(status) && status!!.lowercase().startsWith("ok")) Success.INSTANCE else Failure(
                    RuntimeException(status)
                )
            }
            1 -> {
                val jsonElement = it as JsonElement?
                var result: ArrayList<SearchApi.SearchTerm> = ArrayList()
                // A null element gives an empty list; an element that is not an array makes
                // asJsonArray throw.
                if (jsonElement != null) {
                    jsonElement.asJsonArray?.let { jsonArr ->
                        result = ArrayList(jsonArr.size())
                        for (i in 0 until jsonArr.size()) {
                            result.add(SearchApi.SearchTerm(jsonArr[i].asString))
                        }
                    }
                }
                result
            }
            2 -> {
                (it as Throwable)
                HashMap<Any, Any>()
            }
            else -> {
                // The error is logged before the access state falls back to NotAvailable.
                Logger.instance.logError(it as Throwable)
                BookAccessState.NotAvailable
            }
        }
    }
}
