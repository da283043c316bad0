package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.net.Uri
import android.os.Bundle
import app.di4.AppContainer
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Tracker of the profiles of type 2: the event text is "name" or "name?key=value&...", sent as
 * a Firebase (GA4) event with the query values as string parameters.
 */
class Ga4EventTracker : PaymentEvent {
    override fun track(event: String) {
        val uri = Uri.parse("ga4://event/" + event.trim())
        val name = uri.lastPathSegment ?: return
        val params = Bundle()
        for (key in uri.queryParameterNames) {
            params.putString(key, uri.getQueryParameter(key))
        }
        FirebaseAnalytics.getInstance(AppContainer.instance()!!.appContext).logEvent(name, params)
    }
}
