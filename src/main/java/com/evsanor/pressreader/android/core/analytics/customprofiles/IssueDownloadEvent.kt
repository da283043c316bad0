/*
 * Per-tracker callback that sends an issue.download event for the captured issue, with no extra
 * placeholder.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.reader2.Issue

class IssueDownloadEvent(val issue: Issue) : (ProfileTracker) -> Unit {
    override fun invoke(tracker: ProfileTracker) {
        tracker.track("issue.download", issue, null)
    }
}
