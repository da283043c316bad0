/*
 * Runs an OAuth login inside a WebView dialog and reports the resulting twitter4j access token.
 * startAuthorization stores a weak activity reference and the callback URL, then builds and shows
 * the dialog on the main thread. The inner WebViewClient watches navigations: on a cancel link it
 * dismisses the dialog, and on the callback URL it exchanges the verifier for a token on an IO
 * thread before dismissing. Dismissal hands the stored token to TwitterAuthDismissListener, which
 * also clears the token and the activity reference.
 */
package app.accounts.twitter

import android.app.Dialog
import android.net.Uri
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import twitter4j.Twitter
import twitter4j.auth.AccessToken
import java.lang.ref.WeakReference

class TwitterAuthHelper {
    /**
     * Weak so the login flow does not hold the activity in memory; the dismiss listener clears it.
     */
    lateinit var activityRef: WeakReference<FragmentActivity>
    private var twitter: Twitter? = null
    private var dialog: Dialog? = null
    /**
     * Written by the WebView client after the exchange, then read and reset on dismiss.
     */
    var accessToken: AccessToken? = null
    private lateinit var callbackUrl: String

    /**
     * Must run before any page loads, since the WebView client reads the lateinit callbackUrl.
     */
    fun startAuthorization(activity: FragmentActivity, loginCallback: (AccessToken?) -> Unit) {
        activityRef = WeakReference(activity)
        callbackUrl = activity.getString(R.string.twitter_app_callback_url)

        activity.lifecycleScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                dialog = Dialog(requireNotNull(activityRef.get()))

                dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog?.setCancelable(true)

                val wv = WebView(activity)
                wv.webViewClient = TwitterWebViewClient()
                dialog?.setContentView(wv)

                dialog?.setOnDismissListener(TwitterAuthDismissListener(loginCallback, this@TwitterAuthHelper))
                dialog?.show()
            }
        }
    }

    private inner class TwitterWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

            // A cancel link closes the dialog, and returning true keeps the WebView from loading
            // that URL.
            if (request.url.toString().contains("cancel=Cancel")) {
                if (activityRef.get() != null)
                    dialog?.dismiss()
                return true
            }

            // Case-insensitive prefix match against the configured callback URL.
            if (request.url.toString().startsWith(callbackUrl, true)) {

                activityRef.get()?.let { t ->
                    val url = request.url.toString()

                    // A missing verifier is sent as an empty string rather than skipped.
                    val oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier") ?: ""
                    t.lifecycleScope.launch(Dispatchers.Main) {
                        // the access token request runs off the main thread
                        val result = withContext(Dispatchers.IO) {
                            // Failures are logged and yield a null token, so the callback still
                            // runs on dismiss and receives null.
                            try {
                                return@withContext twitter?.getOAuthAccessToken(oauthVerifier)
                            } catch (e: Exception) {
                                Logger.e(e)
                            }

                            return@withContext null
                        }

                        accessToken = result
                        dialog?.dismiss()
                    }
                }
                return true
            }
            // Any other URL loads normally inside the WebView.
            return false
        }
    }
}
