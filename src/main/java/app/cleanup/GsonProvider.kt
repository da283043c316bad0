/*
 * Holds three shared Gson instances that differ only in how Date is read and written: the default
 * adapter, a Date.toString-style pattern, and ISO-8601 UTC with milliseconds.
 */
package app.cleanup

import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.utils.GsonCustomDateAdapter
import com.evsanor.pressreader.android.core.utils.GsonDateAdapter

object GsonProvider {

    val gson = GsonBuilder().registerTypeAdapter(
        java.util.Date::class.java,
        GsonDateAdapter()).create()
    val gsonWithDateFormat = GsonBuilder().registerTypeAdapter(
        java.util.Date::class.java,
        GsonCustomDateAdapter("EEE MMM dd HH:mm:ss z yyyy").nullSafe()).create()

    val gsonIsoDate = GsonBuilder().registerTypeAdapter(
        java.util.Date::class.java,
        GsonCustomDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").nullSafe()).create()
}
