/*
 * Per-tracker callback sending an issue.open event for its issue, with no extra placeholder.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.reader2.Issue

class IssueOpenEvent(val issue: Issue) : (ProfileTracker) -> Unit {
    override fun invoke(tracker: ProfileTracker) {
        tracker.track("issue.open", issue, null)
    }
}
