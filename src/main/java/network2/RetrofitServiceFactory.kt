package network2

import android.content.Context
import c20.t_2
import c20.x_2
import com.google.gson.Gson
import com.evsanor.pressreader.android.hc.R
import app.factories.DeviceInfo
import app.network.DeviceInfoInterceptor
import d20.b_2
import m30.c0_2
import m30.c_2
import m30.e_2
import m30.i_2
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Provides Retrofit objects with predefined
 * converter and call adapter factories
 */
class RetrofitServiceFactory(context: Context, gson: Gson, deviceInfo: DeviceInfo) :
    ServiceFactory() {

    /**
     * Sets both lateinit fields at construction, so create() never sees them uninitialised.
     */
    init {
        val builder = x_2.a_2()
        builder.s = b_2.b(30, TimeUnit.SECONDS)
        builder.r = b_2.b(30, TimeUnit.SECONDS)
        builder.t = b_2.b(30, TimeUnit.SECONDS)

        // Must be added before client is built from builder on the next step.
        builder.c.add(
            DeviceInfoInterceptor(deviceInfo)
        )

        client = x_2(builder)

        val platform: m30.x_2 = m30.x_2.c
        val converterFactories: MutableList<Any> = ArrayList()
        val callAdapterFactories: MutableList<c_2.a_2> = ArrayList()
        val baseUrl = context.getString(R.string.online_services)
        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val urlBuilder = t_2.a_2()
        urlBuilder.c(null, baseUrl)
        val httpUrl: t_2 = urlBuilder.a()
        val pathSegments: List<String> = httpUrl.f
        // Throws unless the last path segment is empty, which the message ties to a trailing
        // slash.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $httpUrl")
        }
        val callFactory: x_2 = client
        converterFactories.add(n30.a_2(gson))
        val callbackExecutor = platform.a()
        val adapterFactories: MutableList<c_2.a_2> = ArrayList(callAdapterFactories)
        val defaultCallAdapterFactory = i_2(callbackExecutor)
        // Kept as 1 or 0 so it can double as a count in the converters capacity below, e.g. 1 gson
        // factory + 1 + 1 = 3.
        val hasJava8Types = if (platform.a) 1 else 0
        // With the flag set, e_2.a is placed before the default factory. Otherwise the default
        // factory stands alone.
        adapterFactories.addAll(
            if (hasJava8Types != 0) Arrays.asList<c_2.a_2>(e_2.a, defaultCallAdapterFactory)
            else Collections.singletonList<c_2.a_2>(defaultCallAdapterFactory)
        )
        val converters: MutableList<Any> = ArrayList(converterFactories.size + 1 + hasJava8Types)
        // Fixed order: m30.a_2 first, then the gson converter, then m30.t_2.a only when
        // hasJava8Types is 1.
        converters.add(m30.a_2())
        converters.addAll(converterFactories)
        converters.addAll(
            if (hasJava8Types != 0) Collections.singletonList<Any>(m30.t_2.a)
            else Collections.emptyList<Any>()
        )
        // Both lists are wrapped unmodifiable. The cast to List<Nothing> is unchecked.
        this.retrofit = c0_2(
            callFactory,
            httpUrl,
            Collections.unmodifiableList(converters) as List<Nothing>,
            Collections.unmodifiableList(adapterFactories),
            callbackExecutor
        )
    }
}
