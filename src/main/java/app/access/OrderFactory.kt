package app.access

import android.app.Activity
import app.di4.AppContainer

/** Makes the order helper that orders, downloads and opens an issue for an activity. */
class OrderFactory(private val container: AppContainer) {
    fun create(activity: Activity): OrderHelper = container.createActivityComponent(activity)
}
