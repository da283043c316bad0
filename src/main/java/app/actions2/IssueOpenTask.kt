/*
 * Runs when an issue opens. It binds analytics to the NewspaperView with any campaign_id extra. It
 * subscribes the issue's profile trackers, with IssueOpenEvent handling results and
 * IssueOpenErrorLogger handling errors. Then it increments a saved count of issue opens. When the
 * count reaches 10 and a saved flag is still unset, analytics onCreate runs once and the flag is
 * stored.
 */
package app.actions2

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueOpenErrorLogger
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueOpenEvent
import app.authorization.ConsumerAdapter
import app.di4.AppContainer
import functions.Defaults
import logging.Logger
import java.util.concurrent.Callable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

class IssueOpenTask(val activity: NewspaperView) : Callable<Any> {

    override fun call(): Any {
        // The campaign id is null when there is no intent, no extras or no such key, and
        // bindNewspaperView then receives null.
        val campaignId = activity.intent?.extras?.getString("campaign_id")
        activity.analytics.bindNewspaperView(activity, activity.item, campaignId)

        val info = activity.item.issueInfo
        activity.customProfiles
            .getProfileTrackersForIssue(info)
            .subscribe(LambdaObserver(ConsumerAdapter(3, IssueOpenEvent(info)), SwitchConsumer(3) { IssueOpenErrorLogger(Logger)(it as Throwable) }, Defaults.EMPTY_ACTION, Functions.emptyConsumer()))

        val analyticsTracker = AppContainer.instance.serviceRegistry
        var issueOpens = analyticsTracker.statePrefs.getInt("issue_opens_count", 0)
        issueOpens++
        analyticsTracker.statePrefs.edit().putInt("issue_opens_count", issueOpens).apply()

        // The flag makes this fire once. At counts of 10, 11, 12 and on, only the first call that
        // finds the flag unset runs onCreate and sets the flag.
        if (issueOpens >= 10 && !analyticsTracker.statePrefs.getBoolean("issue_10_opens", false)) {
            activity.analytics.onCreate()
            analyticsTracker.statePrefs.edit().putBoolean("issue_10_opens", true).apply()
        }

        // Callable needs a return value. Unit carries no information.
        return Unit
    }
}
