/*
 * Routes Braze deep links and builds Braze's URI actions. gotoUri picks one of three launch paths
 * from the URI's host and scheme. Both factory methods end up in createUriActionFromUri, so every
 * action is built the same way. Intent flags come from the library's default handler.
 */
package app.analytics2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.braze.IBrazeDeeplinkHandler
import com.braze.enums.Channel
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.actions.UriAction
import com.evsanor.pressreader.android.MainActivity

class BrazeDeeplinkRouter : IBrazeDeeplinkHandler {
    override fun createUriActionFromUri(
        uri: Uri,
        pExtras: Bundle?,
        openInWebView: Boolean,
        channel: Channel
    ): UriAction {
        return UriAction(uri, pExtras, openInWebView, channel)
    }

    override fun gotoNewsFeed(context: Context, newsfeedAction: NewsfeedAction) {
    }

    override fun createUriActionFromUrlString(url: String, pExtras: Bundle?, openInWebView: Boolean, channel: Channel): UriAction {
        // Parsing here and calling the Uri overload means that any change to action construction
        // only has to be made once.
        return createUriActionFromUri(Uri.parse(url), pExtras, openInWebView, channel)
    }

    override fun getIntentFlags(intentFlagPurpose: IBrazeDeeplinkHandler.IntentFlagPurpose): Int {
        // A fresh default handler is created on every call, so flag choices always match the
        // library's own behaviour.
        return BrazeDeeplinkHandler().getIntentFlags(intentFlagPurpose)
    }

    // Links on the app's web host go to MainActivity as Branch links, app-scheme links relaunch the app,
    // anything else is opened externally
    override fun gotoUri(context: Context, uriAction: UriAction) {
        if (uriAction.uri?.host == "newsapp.example") {
            val mainIntent = Intent(context, MainActivity::class.java)
            mainIntent.putExtra("branch", uriAction.uri?.toString())
            mainIntent.putExtra("branch_force_new_session", true)
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. CLEAR_TOP brings
            // an existing MainActivity forward and closes the activities above it.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(mainIntent)
        } else if (uriAction.uri?.scheme == "newsapp") {
            val pm = context.packageManager
            val launchIntent = pm?.getLaunchIntentForPackage(context.packageName)
            // The launcher intent carries the full URI as its data.
            launchIntent?.let { it.data = uriAction.uri }
            context.startActivity(launchIntent)
        } else {
            val newIntent = Intent(Intent.ACTION_VIEW, uriAction.uri)
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(newIntent)
        }
    }

}
