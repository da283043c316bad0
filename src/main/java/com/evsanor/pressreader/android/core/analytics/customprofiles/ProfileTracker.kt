/*
 * Wraps one custom profile, picks a concrete tracker by profile type and fills the profile's event
 * templates before passing them on. The placeholders map lives as long as this object. So {cid},
 * {date} and any earlier extra placeholder stay set for later events unless they are overwritten.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import java.text.SimpleDateFormat
import java.util.Locale
import app.reader2.Issue
import util.replacePlaceholders

class ProfileTracker(val profile: CustomProfile) {

    /**
     * Any type other than 1 or 2 leaves this null, and track then does nothing.
     */
    val tracker = when (profile.type) {
        1 -> ScreenViewTracker(profile)
        2 -> Ga4EventTracker()
        else -> null
    }

    val placeholders = mutableMapOf("{trackerId}" to profile.trackerID)

    fun track(eventKey: String, issue: Issue?, newPlaceholder: Pair<String, String>?) {
        val tracker = tracker ?: return
        val config = profile.config ?: return
        // An event key missing from the config returns silently without tracking.
        val template: String = if (config.events.containsKey(eventKey)) {
            config.events[eventKey]
        } else {
            null
        } ?: return

        // A null issue keeps the {cid} and {date} values from the previous call.
        issue?.let {
            placeholders["{cid}"] = it.cid
            // Formats the date as eight digits: year, month, then day.
            placeholders["{date}"] = SimpleDateFormat("yyyyMMdd", Locale.US).format(it.date)
        }

        if (newPlaceholder != null) {
            placeholders[newPlaceholder.first] = newPlaceholder.second
        }

        tracker.track(template.replacePlaceholders(placeholders))
    }
}
