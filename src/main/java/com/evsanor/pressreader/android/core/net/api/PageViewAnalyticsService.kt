/*
 * Retrofit endpoint that POSTs a page-view analytics event body to a URL the caller supplies on
 * each call.
 */
package com.evsanor.pressreader.android.core.net.api

import model.PageViewAnalyticsEvent
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PageViewAnalyticsService {
    @POST
    suspend fun sendPageViewEvent(@Url url: String, @Body body: PageViewAnalyticsEvent)
}
