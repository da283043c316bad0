package network2

import android.content.Context
import com.google.gson.Gson
import com.evsanor.pressreader.android.hc.R
import app.factories.DeviceInfo
import app.network.DeviceInfoInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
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
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)

        // Must be added before client is built from builder on the next step.
        builder.addInterceptor(
            DeviceInfoInterceptor(deviceInfo)
        )

        client = builder.build()

        // Retrofit requires the base URL to end in a slash; the Gson converter reads the bodies.
        val baseUrl = context.getString(R.string.online_services)
        this.retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
