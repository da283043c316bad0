/*
 * Shows web content in a WebViewerLayout, taking from the arguments a URL, inline HTML or a raw
 * resource, in that order of precedence. onCreateView builds the view, sends page progress and
 * title changes to a ProgressBar and the activity title, and installs one of two WebViewClients.
 * When HANDLE_AUTH is set, deep links of the app's host and scheme start a provider sign-up. Its
 * AuthCallback either closes the fragment or passes the key to a device authorizer with a
 * ServiceLoginCallback. The same flag sends activity results to the article repository, and the
 * menu can open the current URL in another app.
 */
package app.ui4

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.actions2.IdleTimeoutActivity
import app.billing.tasks.ServiceHolder
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.WebViewerLayout
import logging.Logger
import oauth.SocialProvider
import io.reactivex.disposables.CompositeDisposable
import utils.FileUtils

open class WebViewerFragment @JvmOverloads constructor(args: Bundle? = null) : BaseFragment(args) {
    /**
     * Assigned in onCreateView and null before that, so each use goes through a safe call.
     */
    private var webViewerLayout: WebViewerLayout? = null
    /**
     * Read from HANDLE_AUTH in onCreateView. It controls both activity-result forwarding and which
     * WebViewClient is installed.
     */
    private var handleAuth = false
    private val viewDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * Results reach the article repository only while handleAuth is true; super always runs first.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            AppContainer.instance().articleRepository.onActivityResult(requestCode, resultCode, data)
        }
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val activity = activity
        if (activity != null) {
            val menuInflater = activity.menuInflater
            menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        }
        // The open-external item shows only when a WEB_URL argument was given, not when the page
        // comes from WEB_CONTENT or a resource.
        menu.findItem(R.id.menu_open_external).isVisible = !TextUtils.isEmpty(argumentsOrEmpty.getString("WEB_URL"))
        super.onCreateOptionsMenu(menu, inflater)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pr_web_viewer, container, false)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress)
        webViewerLayout = view.findViewById(R.id.webview)
        webViewerLayout?.listener = object : WebViewerLayout.WebViewerListener {
            // Each page start puts the bar back to visible and indeterminate until the first
            // progress report arrives.
            override fun onPageStarted() {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
            }

            // The first report switches the bar to determinate mode; a value of 100 hides it.
            override fun onProgress(progress: Int) {
                if (progressBar.isIndeterminate) {
                    progressBar.isIndeterminate = false
                }

                progressBar.progress = progress
                if (progress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            // A page title replaces the activity title and also hides the bar, even before
            // progress reaches 100.
            override fun onTitleChanged(title: String) {
                val activity = activity as IdleTimeoutActivity?
                if (activity != null) {
                    activity.title = title
                }

                progressBar.visibility = View.GONE
            }
        }
        // Missing arguments fall back to null for the strings, false for HANDLE_AUTH and 0 for the
        // ids.
        val url = argumentsOrEmpty.getString("WEB_URL")
        Logger.tag("DEBUGDEBUG")
        Logger.logMessage("Opening URL: $url")
        val content = argumentsOrEmpty.getString("WEB_CONTENT")
        handleAuth = argumentsOrEmpty.getBoolean("HANDLE_AUTH", false)
        // A title id of 0 means no title is set here.
        val titleId = argumentsOrEmpty.getInt("WEB_TITLE_ID", 0)
        if (titleId != 0) {
            val activity = activity as IdleTimeoutActivity?
            if (activity != null) {
                // The app name is a format argument, not a fallback: it fills a placeholder in the
                // titled string if the string has one.
                val defaultTitle = activity.getString(titleId, activity.getString(R.string.app_name))
                activity.title = defaultTitle
            }
        }

        // A non-empty URL wins, then non-empty inline content, then a raw resource; with none of
        // these nothing is loaded.
        if (url.isNullOrEmpty()) {
            if (content.isNullOrEmpty()) {
                webViewerLayout?.let {
                    val assetId = argumentsOrEmpty.getInt("WEB_RESOURCE_ID", 0)
                    // An empty url keeps the open-external action from firing, because
                    // onOptionsItemSelected requires a non-empty url.
                    it.url = ""
                    if (assetId != 0) {
                        // A failed read is logged, and an empty page is loaded instead.
                        val builder = try {
                            FileUtils.readStream(it.resources.openRawResource(assetId))
                        } catch (e: Exception) {
                            Logger.logError(e)
                            StringBuilder()
                        }
                        // The asset base URL lets relative links in the resource HTML resolve
                        // against the app's assets.
                        it.webView.loadDataWithBaseURL("file:///android_asset/", builder.toString(), "text/html", "utf-8", null)
                    }
                }

            } else {
                webViewerLayout?.let {
                    // Inline content is loaded with no base URL and no stored url, so
                    // open-external stays inactive.
                    it.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                }
            }
        } else {
            webViewerLayout?.let {
                // Storing the url is what enables the open-external menu action.
                it.url = url
                it.webView.loadUrl(url)
            }
        }

        val activity1 = activity as IdleTimeoutActivity?
        if (activity1 != null) {
            // Shows the Up arrow, which onOptionsItemSelected turns into finishCancelled.
            activity1.supportActionBar?.apply {
                setDisplayShowHomeEnabled(true)
                setDisplayHomeAsUpEnabled(true)
            }
        }

        if (handleAuth) {
            webViewerLayout?.webView?.webViewClient = object : WebViewClient() {
                // A link is consumed only when both its host and its scheme match the app's
                // deep-link strings and it has a non-empty provider parameter. Any other link
                // loads normally.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val loadedUrl = Uri.parse(url)
                    if (AppContainer.instance().appContext.getString(R.string.deeplink_host) == loadedUrl.host &&
                            AppContainer.instance().appContext.getString(R.string.scheme) == loadedUrl.scheme) {
                        val providerId = loadedUrl.getQueryParameter("provider")
                        if (!TextUtils.isEmpty(providerId)) {
                            // The provider is looked up among the manageAccount external systems.
                            // An unknown id, or no current service, still consumes the link but
                            // starts nothing.
                            val provider = AppContainer.instance().articleRepository.getExternalSystems("manageAccount")[providerId]
                            if (provider != null) {
                                val service = ServiceHolder.currentService()
                                if (service != null) {
                                    // The callback carries the service and provider id, and the
                                    // returned disposable, if any, is added to disposables.
                                    val disposable = provider.signUp(requireActivity(), service, service.isDeviceAccount().not(), null, AuthCallback(service, this@WebViewerFragment, provider.id))
                                    disposable?.let(disposables::add)
                                }
                            }

                            return true
                        }
                    }

                    return false
                }
            }

        } else {
            // Without auth handling, every link loads inside the WebView because this client
            // always returns false.
            webViewerLayout?.webView?.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val currentUrl = Uri.parse(url)

                    return false
                }
            }

        }

        return view
    }

    final override fun onDestroyView() {
        viewDisposables.dispose()
        super.onDestroyView()
    }

    /**
     * Home closes the fragment as cancelled. Open-external acts only when the layout holds a
     * non-empty url, and it reports the item as handled even when no app can open it.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                finishCancelled()
                true
            }
            item.itemId == R.id.menu_open_external && (webViewerLayout?.url?.isNotEmpty() == true) -> {
                try {
                    // When no installed app handles the URL, the ActivityNotFoundException is
                    // logged instead of crashing.
                    val openIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(webViewerLayout?.url) }
                    startActivity(openIntent)
                } catch (e: ActivityNotFoundException) {
                    Logger.logError(e)
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds the fragment so it can report the sign-up result for one provider and one service.
     */
    private class AuthCallback(
        private val service: Service,
        private val fragment: WebViewerFragment,
        private val providerId: String
    ) : SocialProvider.AuthCallback {
        /**
         * The error dialog appears only while the fragment has an activity and isActivityGone is
         * false; otherwise the message is dropped.
         */
        override fun onError(errorMessage: String) {
            val activity = fragment.activity
            if (activity != null && !fragment.isActivityGone) {
                val alertUtils = AppContainer.instance().alertUtils
                val title = fragment.getString(R.string.error_dialog_title)
                alertUtils.createSimpleAlertDialog(activity, title, errorMessage).show()
            }
        }

        /**
         * Non-device accounts just close the viewer. Device accounts first authorize with the new
         * key, where isFirstAuth selects ServiceLoginCallback's signIn branch. A cancelled
         * authorization also closes the viewer.
         */
        override fun onSuccess(authKey: String, isFirstAuth: Boolean) {
            if (service.isDeviceAccount().not()) {
                fragment.finishCancelled()
            } else {
                val callback = ServiceLoginCallback(isFirstAuth, providerId, fragment)
                AppContainer.instance().appNavigator().deviceAuthorizer(fragment.requireActivity()).apply {
                    authorizedCallback = callback
                    cancelCallback = Runnable { fragment.finishCancelled() }
                    authorizeCurrent(authKey, AppContainer.instance().appSettings.deviceInfo.clientName)
                }
            }
        }
    }
}
