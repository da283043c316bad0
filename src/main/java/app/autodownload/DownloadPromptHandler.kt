/*
 * Decides what happens when an issue item is tapped. If the library copy is complete, the issue
 * opens directly. With no network, only an offline notice is shown. For a title with no
 * subscription and auto-download enabled, a limited number of prompts offer automatic downloads.
 * Prompt state lives in statePrefs under three keys (a never-show flag, a shown count and the last
 * shown time), and the count resets once intervalDays have passed. Prompt buttons go through
 * downloadIssue, which places an order with a retry dialog, and then openIssue, which routes to
 * article mode, a document viewer or an order screen.
 */
package app.autodownload

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.access.IssueSettings
import app.access.NetworkUtils
import app.actions2.IdleTimeoutActivity
import app.billing.tasks.ServiceHolder
import app.book.OpenNewspaperHelper
import app.book.OpenRequest
import app.content.ContentState
import app.di4.AppContainer
import app.nav.AppNavigator
import android.view.ContextThemeWrapper as ReaderActivity
import app.subscription.SubscriptionManager
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Issue handler that shows autodownload prompt dialog
 */
open class DownloadPromptHandler(
        newspaper: IssueSettings,
        subscription: CompositeDisposable,
        baseUrl: String,
        pageIndex: Int,
        scale: Int,
        private val openInArticleMode: Boolean,
        private val autoDownloadEnabled: Boolean,
        private val showServiceName: Boolean,
        mode: NewspaperFilter.Mode
) : NewspaperItem(newspaper, subscription, baseUrl, pageIndex, scale, mode = mode) {

    /**
     * A null context does nothing. Otherwise the checks run in order: complete library copy, then
     * network, then the prompt conditions, then a plain open.
     */
    override fun bindView(context: Context?, view: View, openAfterDownload: Boolean) {
        context ?: return
        // Only dialogs use this themed wrapper. openIssue gets the original context, because its
        // document branch casts the context to IdleTimeoutActivity, and a new wrapper would fail
        // that cast.
        val dialogContext = ReaderActivity(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        val repository = AppContainer.instance().userRepository
        // Looks up the library entry by cid and issue date; null means the issue is not in the
        // library, so it falls through to the network check.
        val libraryItem = repository.findByPrefixAndDate(newspaper.cid, newspaper.issueDate)
        // we don't suggest to download issue if it's already downloaded or if no internet connection
        if (libraryItem?.isComplete() == true) {
            openIssue(context, openAfterDownload)
        } else if (NetworkUtils.checkNetworkState()) {
            val service = ServiceHolder.getService()
            // Prompts only when auto-download is on, a service exists and that service has no
            // subscription for this cid. Any failed condition skips to the plain open at the end
            // of the branch.
            if (autoDownloadEnabled && service != null && SubscriptionManager.findSubscription(service, newspaper.cid) == null) {
                val configHelper = AppContainer.instance().serviceRegistry
                val configuration = configHelper.configuration
                val preferences = configHelper.statePrefs

                val neverShowAgain = preferences.getBoolean("autodownload_prompt_dont_show", false)
                if (!neverShowAgain) {
                    val promptSettings = configuration.autoDownloadPrompt
                    val maxShownTimes = promptSettings.maxShownTimes
                    val intervalDays = promptSettings.intervalDays
                    val now = System.currentTimeMillis()
                    val shownDate = preferences.getLong("autodownload_prompt_shown_date", 0)
                    // reset number of times if interval is over
                    if (now >= shownDate + intervalDays * 86400000L) {
                        preferences.edit().putInt("autodownload_prompt_shown_times", 0).apply()
                    }
                    // Read after the possible reset, so an expired interval always yields 0 here.
                    val shownTimes = preferences.getInt("autodownload_prompt_shown_times", 0)
                    if (shownTimes < maxShownTimes) {
                        // The count and timestamp are saved before the dialog shows, so the
                        // interval runs from the latest display, not the first. With maxShownTimes
                        // 3, three taps within the interval prompt and the fourth opens directly.
                        preferences.edit().putInt("autodownload_prompt_shown_times", shownTimes + 1).apply()
                        preferences.edit().putLong("autodownload_prompt_shown_date", now).apply()

                        val isSupplemental = newspaper.hasSupplements()
                        val currentSettings = AppContainer.instance().serviceRegistry
                        // Re-reads the count written above, so this is true only on the display
                        // that reaches maxShownTimes, e.g. the third of three; only that display
                        // offers "don't show again" in place of "maybe later".
                        val showNeverAgain = currentSettings.statePrefs.getInt("autodownload_prompt_shown_times", 0) >= currentSettings.configuration.autoDownloadPrompt.maxShownTimes
                        val alertDialogBuilder = AlertDialog.Builder(dialogContext).apply {
                            setTitle(R.string.auto_download_new_issues_question)
                            setMessage(R.string.new_issues_will_be_automatically_downloaded)

                            // Issues with supplements get two download choices: the negative
                            // button includes supplements, the positive one orders the main title
                            // only. Both open the issue after the order finishes.
                            if (isSupplemental) {
                                setNegativeButton(R.string.main_title_and_supplements) { dialog, which ->
                                    dialog.dismiss()
                                    downloadIssue(dialogContext, service, true) { openIssue(context, openAfterDownload) }
                                }

                                setPositiveButton(R.string.main_title_only) { dialog, which ->
                                    dialog.dismiss()
                                    downloadIssue(dialogContext, service, false) { openIssue(context, openAfterDownload) }
                                }
                            } else {
                                setPositiveButton(R.string.auto_download) { dialog, which ->
                                    dialog.dismiss()
                                    downloadIssue(dialogContext, service, false) { openIssue(context, openAfterDownload) }
                                }
                            }
                        }

                        when {
                            showNeverAgain -> alertDialogBuilder.setNeutralButton(
                                    R.string.dont_show_this_again,
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        val prefs = AppContainer.instance().serviceRegistry.statePrefs
                                        // Once set, the check before the prompt-settings read
                                        // skips every later prompt, whatever the count or
                                        // interval.
                                        prefs.edit().putBoolean("autodownload_prompt_dont_show", true).apply()
                                        openIssue(context, openAfterDownload)
                                    }
                            )

                            else -> alertDialogBuilder.setNeutralButton(
                                    R.string.maybe_later,
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        openIssue(context, openAfterDownload)
                                    }
                            )
                        }
                        alertDialogBuilder.show()
                        // Returns so the plain open below is skipped; the issue opens from
                        // whichever button is pressed.
                        return
                    }
                }
            }
            // Reached when any prompt condition fails, the never-show flag is set or the count has
            // reached its limit.
            openIssue(context, openAfterDownload)
        } else {
            // Offline with an incomplete copy: the user only sees a notice and the issue is not
            // opened.
            val alertDialogBuilder = AlertDialog.Builder(dialogContext).apply {
                setTitle(R.string.error_no_internet_connection)
                setMessage(R.string.offline_item_click_promt)
                setPositiveButton(R.string.btn_ok) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            alertDialogBuilder.show()
        }
    }


    /**
     * Places an order for this cid through SubscriptionManager. Success runs completion. An error
     * shows a dialog: retry calls this method again with the same arguments, and cancel runs
     * completion, so the issue still opens without an order.
     */
    fun downloadIssue(context: Context, service: Service, downloadSupplementals: Boolean, completion: () -> Unit) {
        SubscriptionManager.addOrderAsync(service, object : SubscriptionManager.SubscriptionCallback {
            override fun onError(message: String?) {
                val alertDialogBuilder = AlertDialog.Builder(context).apply {
                    setTitle(R.string.error_network_error)
                    setMessage(message)
                    setPositiveButton(R.string.btn_retry) { dialog, which ->
                        dialog.dismiss()
                        downloadIssue(context, service, downloadSupplementals, completion)
                    }
                    setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                        dialog.dismiss()
                        completion()
                    }
                }

                alertDialogBuilder.show()
            }

            override fun onSuccess() {
                completion()
            }
        }, newspaper.cid, false, true, downloadSupplementals)
    }

    /**
     * Article mode needs both openInArticleMode and openAfterDownload. Otherwise the item is
     * treated as a catalog issue and opened by item type.
     */
    fun openIssue(context: Context, openAfterDownload: Boolean) {
        if (openInArticleMode && openAfterDownload) {
            val host = AppNavigator.RouterFragmentLookup.findRouterHost(context)
            // Without a router host nothing opens.
            if (host != null) {
                val activity = host as IdleTimeoutActivity
                val info = NewspaperInfo().apply {
                    cid = newspaper.cid
                    issueDate = newspaper.issueDate
                }
                // The request asks to open the library item and open it once the order completes.
                val requestBuilder = OpenRequest.Info(info).apply {
                        openMyLibraryItem = true
                        openWhenDone = true
                }
                OpenNewspaperHelper.orderAndOpen(activity, requestBuilder, null, null)
            }
        } else {
            val item = newspaper as Newspaper
            when {
                item.itemType === Newspaper.ItemType.Document -> {
                    val document = item.sourceItem
                            ?: ContentState.Document(newspaper.cid, newspaper.title ?: "", null, if (item.locked) "RTL" else "LTR", null, null, null)
                    val activity = context as IdleTimeoutActivity
                    OpenNewspaperHelper.openDocument(activity, document)
                }
                else -> {
                    val routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(context)
                    // Without a router fragment nothing opens.
                    if (routerFragment != null) {
                        val extraServiceName = if (showServiceName) newspaper.serviceName else null
                        val profileProvider = AppContainer.instance().profileProvider
                        // The issue date is formatted as eight digits, year then month then day,
                        // with the US locale. A null date passes null.
                        val dateString = newspaper.issueDate?.let {
                            SimpleDateFormat("yyyyMMdd", Locale.US).format(it)
                        }
                        profileProvider.openNewOrderSimple(routerFragment, newspaper.cid, extraServiceName, dateString, -1)
                    }
                }
            }

        }
    }
}
