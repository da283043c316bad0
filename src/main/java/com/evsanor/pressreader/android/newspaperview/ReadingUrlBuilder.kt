/*
 * Fills the reading URL template with the service's identifiers: {account_id} gets the timestamp
 * when it is non-zero and the activation id otherwise, and {activation_id} always gets the
 * activation id.
 */
package com.evsanor.pressreader.android.newspaperview

import app.factories.AppConfiguration
import com.evsanor.pressreader.android.core.Service
import formatting.UrlFormatter
import kotlin.Pair
class ReadingUrlBuilder(val readingSettings: AppConfiguration.ReadingSettings) {
    fun buildUrl(service: Service): String {
        return UrlFormatter.format(
            readingSettings.urlTemplate, mapOf(*
                arrayOf(
                    Pair("{account_id}", if (service.timestamp != 0L) service.timestamp.toString() else service.activationId),
                    Pair("{activation_id}", service.activationId)
                )
            )
        )
    }
}
