package com.evsanor.pressreader.android.newspaperview

import app.factories.AppConfiguration
import com.evsanor.pressreader.android.core.Service
import formatting.UrlFormatter
import kotlin.Pair
import zx.j0_2

class ReadingUrlBuilder(val readingSettings: AppConfiguration.ReadingSettings) {
    fun buildUrl(service: Service): String {
        return UrlFormatter.format(
            readingSettings.urlTemplate, j0_2.l0(
                arrayOf(
                    Pair("{account_id}", if (service.timestamp != 0L) service.timestamp.toString() else service.activationId),
                    Pair("{activation_id}", service.activationId)
                )
            )
        )
    }
}
