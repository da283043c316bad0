/*
 * Each callback casts target to the one type it needs (MainActivity, ArticleAdapter.LinkViewHolder
 * or ScreenViewModel), so an instance only serves the callback that matches its target, and any
 * other call throws ClassCastException. onLinkData turns referral parameters into the activity's
 * deep link, then either continues startup or routes that link. onLinkClicked asks for
 * confirmation before opening a url, and onAction reloads a screen.
 */
package app.color

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import articles.ArticleAdapter
import articles.OpenLinkClickListener
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import common.DialogDismissListener
import services.ServiceLocator
import events.EventSource
import helpers.LinkText
import launch.DeepLinkCompletion
import linkerror.LinkError
import logging.Logger
import org.json.JSONObject
import referral.ReferralSession
import screens.ScreenAction
import screens.ScreenViewModel
import sources.DataSource
import text.StringHelpers
import app.access.BaseDialog

class BoundCallback(val target: Any?) : EventSource.Listener, BaseDialog.ActionListener,
    DataSource.Listener, LinkText.OnLinkClickListener, ReferralSession.Listener {

    override fun onLinkData(referringParams: JSONObject?, error: LinkError?) {
        val activity = target as MainActivity
        val intent: Intent = activity.intent
        var link: String? = null
        intent.data = null
        // Cancels the pending timeout callback, if there is one, now that link data has arrived;
        // an error is only logged and processing goes on.
        val timeout = activity.branchTimeout
        if (timeout != null) {
            activity.handler.removeCallbacks(timeout)
        }
        if (error != null) {
            val tree = Logger.TREE
            tree.error(
                android.support.v4.media.b_2.c(tree, "DeepLink", "Branch error: ")
                    .append(error.details as String?).toString()
            )
        } else {
            val tree = Logger.TREE
            tree.tag("DeepLink")
            tree.debug("Branch provided: $referringParams")
        }
        if (referringParams != null) {
            val sharedPreferences: SharedPreferences = activity.getSharedPreferences("BranchAnalytics", 0)
            // Only the first key present in this order is used; every key except +non_branch_link
            // also sets ForceUpdatingIds in the private BranchAnalytics preferences.
            if (referringParams.has("+non_branch_link")) {
                link = referringParams.optString("+non_branch_link")
            } else if (referringParams.has("pr_link")) {
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", true).apply()
                link = referringParams.optString("pr_link")
            } else if (referringParams.has("\$deeplink_path")) {
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", true).apply()
                link = referringParams.optString("\$deeplink_path")
            } else if (referringParams.has("\$canonical_url")) {
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", true).apply()
                link = referringParams.optString("\$canonical_url")
            } else if (referringParams.has("~referring_link")) {
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", true).apply()
                link = referringParams.optString("~referring_link")
            }
            // A missing key or an empty value leaves any earlier activity.deepLink in place.
            if (link != null && link.length != 0) {
                try {
                    // This is set before parsing, so it stays true even if the parse below throws.
                    if (activity.deepLink != null) {
                        activity.deepLinkChanged = true
                    }
                    // Links without a scheme are resolved against the app's own deep link host
                    activity.deepLink = if (StringHelpers.contains(link, "://", false)) Uri.parse(link)
                    else Uri.parse(
                        activity.getString(R.string.scheme) + "://"
                                + activity.getString(R.string.deeplink_host) + "/" + link
                    )
                } catch (e: Exception) {
                    val tree = Logger.TREE
                    tree.tag("DeepLink")
                    tree.report(e)
                }
            }
        }
        // With no accounts, startup continues and the link only stays stored on the activity;
        // otherwise it is routed now, which may pass the previous deepLink or null if nothing new
        // was parsed.
        if (ServiceLocator.instance().accountManager().accounts().isEmpty()) {
            activity.continueStartup()
        } else {
            activity.handleDeepLink(activity.deepLink, DeepLinkCompletion(activity))
        }
    }

    /**
     * Shows a themed alert whose text is navigate_external_link formatted with url; btn_no is
     * paired with DialogDismissListener(2) and btn_yes with OpenLinkClickListener(0, holder, url).
     */
    override fun onLinkClicked(url: String) {
        val holder = target as ArticleAdapter.LinkViewHolder
        val builder = androidx.appcompat.app.b_2.a_2(
            holder.itemView.context,
            R.style.Theme_Pressreader_Info_Dialog_Alert
        )
        builder.h(R.string.app_name)
        val string = holder.itemView.context.getString(R.string.navigate_external_link, url)
        builder.a.f = string
        builder.c(R.string.btn_no, DialogDismissListener(2))
        builder.e(R.string.btn_yes, OpenLinkClickListener(0, holder, url))
        builder.j()
    }

    override fun onAction() {
        val viewModel = target as ScreenViewModel
        viewModel.dispatch(ScreenAction.Reload(true, false))
    }
}
