package app.api

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Sends JSON events to the online services of the current service (the addresses carry the
 * service's access token). A Retrofit API: the app component creates it through its service factory.
 */
interface ApiClient {

    /** Posts the event as JSON to the given address; an HTTP error status throws. */
    @POST
    suspend fun sendEvent(@Url url: String, @Body event: Any)
}
