/*
 * Forwards reader, catalog and purchase events to Braze as custom events, and keeps the Braze user
 * profile in line with the app's current service account. Construction starts a background task,
 * registers a push-token registrar, syncs the current service if there is one, and subscribes to
 * SubjectHolder streams that re-run syncUser or syncLinkedServices. Every logging override goes
 * through logEvent, which checks the "braze" settings entry before converting parameters into
 * BrazeProperties. The "BrazeStorage" preferences cache the last values sent to Braze, so
 * putIfChanged only pushes an attribute when it differs. syncUser wipes that cache when it
 * switches the Braze user, so every cached attribute is sent again for the new user.
 */
package app.analytics2

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import app.factories.AppSettings
import app.dralalia.MirovikManager
import app.library.MyLibraryItem
import defaultchannel.ChannelLookup
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.reader.toolbar.ServiceSelected
import app.reader2.Article
import app.remote.AccountRequests
import app.remote.SubscriptionApi
import app.rx.SubjectHolder
import analytics.CatalogIndex
import analytics2.AnalyticsRegistrar
import analytics3.PublicationLauncher
import analytics3.ReaderEventListener
import analytics3.ReaderEventListener.ActionSource
import androidx.fragment.app.FragmentActivity
import analytics3.ReaderEventListener.ContentKind
import analytics3.ReaderEventListener.HomeTab
import analytics3.ReaderEventListener.OfferAction
import analytics3.ReaderEventListener.OnboardingStep
import analytics3.ReaderEventListener.PermissionResult
import analytics3.ReaderEventListener.PurchaseItem
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.outgoing.BrazeProperties
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.CatalogIssue.ItemType
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Overrides with empty bodies send nothing to Braze. All other overrides build a fixed event name
 * plus a parameter map and hand it to logEvent.
 */
class BrazeAnalyticsTracker(
    val context: Context,
    val services: ServiceManager,
    val catalog: MirovikManager,
    val brazeSettings: CatalogIndex,
    val appSettings: AppSettings,
): ReaderEventListener, PublicationLauncher {

    /**
     * Braze instance for this context. All custom events, user switches and attribute writes go
     * through it.
     */
    val braze = Braze.getInstance(context)
    /**
     * Cache of the last values pushed to Braze: names, email, promotional and push flags, and
     * linked services. It also holds the userWasChange marker. Because syncUser calls clear() on a
     * user switch, nothing else should be kept here.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("BrazeStorage", Context.MODE_PRIVATE)

    init {
        // Runs BackgroundTask on the io scheduler and delivers to the main thread. The subscriber
        // ignores both the result and any error, so a failure here is silent.
        Single.fromCallable(BackgroundTask(0, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, _ -> }

        // The same registrar is reachable two ways: from GcmListener.listeners, and, wrapped in
        // AnalyticsRegistrar, as the completion listener of the Firebase token request.
        val registrar = PushTokenRegistrar(context, prefs)
        GcmListener.listeners.add(registrar)
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            AnalyticsRegistrar(
                registrar
            )
        )

        // A null current service means no user sync happens until a ServiceSelected or matching
        // ServicePair event arrives.
        services.currentService?.let(this::syncUser)
        // A ServicePair whose first service hasTrial re-syncs that user. The next subscription
        // then refreshes linked services for every pair, so a trial pair runs syncLinkedServices
        // twice, and putIfChanged turns the second run into a no-op for Braze.
        SubjectHolder.of(ServicePair::class.java)
            .filter { it.first.hasTrial }
            .subscribe { syncUser(it.first) }
        SubjectHolder.of(ServicePair::class.java)
            .subscribe { syncLinkedServices() }
        // Only flag events with enabled set to true refresh the linked services.
        SubjectHolder
            .of(ServiceFlag::class.java)
            .filter { it.enabled }
            .subscribe { syncLinkedServices() }
        SubjectHolder.of(ServiceSelected::class.java)
            .subscribe { syncUser(it.service) }

        // The consumer is built from this tracker. The catalog's currentStatus it observes is
        // later read for the hotspot and industry fields in bindNewspaperView and the sponsor tap
        // events.
        catalog.observeStatus(HotspotAttributesConsumer(this))
    }

    override fun onPageSelected(position: Int) {
        // The page position is sent as a string under the key "age", for example 3 becomes "3".
        logEvent("PR_Issue_Date_Changed", mapOf("age" to position.toString()))
    }

    override fun openFeedSection(fragment: FragmentActivity?, term: String?, contextName: ReaderEventListener.FeedSection) {
        // A null term does not match any typed branch in logEvent, so it is sent as an empty
        // string.
        logEvent("PR_Search", mapOf(
            "term" to term,
            "scope" to contextName.value))
    }

    override fun openUrl(copy: String?) {
    }

    override fun onDownloadRequested(selection: String?) {
        logEvent("PR_Main_Menu", mapOf("selection" to selection))
    }

    override fun onDismiss() {
    }

    override fun showMessage(fragment: FragmentActivity?, path: String?) {
        logEvent("PR_Catalog", mapOf("path" to path))
    }

    override fun onContentShared(content: ContentKind, title: String) {
        logEvent("PR_Shared", mapOf(
            "content" to content.name,
            "title" to title))
    }

    override fun setNotificationEnabled(title: String?, enabled: Boolean) {
    }

    override fun onRetry() {
        // Null params reach logCustomEvent as null properties, so the event carries no properties.
        logEvent("PR_Signup_Form", null)
    }

    override fun setLoading(loading: Boolean) {
        // The Boolean is kept as a boolean property under "result".
        logEvent("PR_Account_Delete", mapOf("result" to loading))
    }

    override fun onNetworkChanged() {
    }

    override fun onOnboardingResult(card: ReaderEventListener.OnboardingStep, action: ReaderEventListener.OfferAction, context: ReaderEventListener.HomeTab) {
        logEvent("PR_Banner", mapOf(
            "card" to card.value,
            "action" to action.value,
            "context" to context.value))
    }

    override fun setOfflineMode(enabled: Boolean) {
        logEvent("PR_Auto_Translated_On", mapOf("is_on" to enabled))
    }

    override fun onArticleOpened(item: MyLibraryItem?) {
    }

    override fun onIssueOpened(item: MyLibraryItem?) {
    }

    override fun onSubscriptionAttempt(cid: String?, date: String?, to: String?, from: String?) {
        // Any null argument arrives in Braze as an empty string.
        logEvent("PR_Translated_Issue", mapOf(
            "issue_cid" to cid,
            "issue_date" to date,
            "to" to to,
            "from" to from))
    }

    override fun onNavigate(article: Article) {
        // The title comes from article.buildSlug(), and the action is always "added".
        logEvent("PR_Translate", mapOf("title" to article.buildSlug(), "action" to "added"))
    }

    override fun onSyncRequested() {
    }

    override fun onLanguageChanged(interest: String) {
        logEvent("PR_Interest_Added", mapOf("interest" to interest))
    }

    override fun showIssue(context: Activity, newspaper: MyLibraryItem) {
        // The type is catalogEntry's toString(), or an empty string when catalogEntry is null.
        logEvent("PR_Issue_Flow", mapOf(
            "title" to newspaper.issueInfo.displayTitle,
            "type" to newspaper.catalogEntry?.toString()))
    }

    override fun onLoginRequested() {
    }

    override fun onItemDownloadRequested(item: CatalogIssue?) {
        // item must be non-null. A null item throws NullPointerException before any event is sent.
        logEvent("PR_Favorite_Removed", mapOf("title" to item!!.cidOrAlias))
    }

    override fun onFragmentShown(fragment: FragmentActivity?) {
        logEvent("PR_Downloaded", null)
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
    }

    override fun onSignOut() {
    }

    override fun onServiceBound(service: Service, method: String) {
        logEvent("PR_Signed_In", mapOf(
            "method" to method,
            "service" to service.name))
    }

    override fun openArticle(context: Activity, article: Article) {
        // The title falls back from the issue date's channelId to the issue's displayTitle, then
        // to "". The headline is the text of getCaption(true), or "".
        val title = article.issueDate?.channelId ?: article.issue?.displayTitle ?: ""
        val headline = article.getCaption(true)?.text ?: ""
        logEvent("PR_Comments", mapOf(
            "title" to title,
            "date" to article.dateString,
            "headline" to headline))
    }

    override fun onPriceSelected(price: Double, currency: String) {
        // The price stays a Double, so logEvent adds it as a numeric property.
        logEvent("PR_Paid", mapOf(
            "currency" to currency,
            "price" to price))
    }

    override fun bindNewspaperView(view: NewspaperView?, newspaper: MyLibraryItem, duration: String?) {
        // For Document entries the title is "<status name>-<newspaper title>" when a hotspotId is
        // set: name "Lounge" and title "Daily" give "Lounge-Daily". With no hotspotId the prefix
        // is empty, giving "-Daily". Other entries use issueInfo.displayTitle.
        val title = when (newspaper.catalogEntry) {
            ItemType.Document -> {
                val hotspotId = if (catalog.currentStatus.hotspotId.isNullOrEmpty()) {
                    ""
                } else {
                    catalog.currentStatus.name
                }
                "$hotspotId-${newspaper.title}"
            }
            else -> newspaper.issueInfo.displayTitle
        }
        // hotspotID and industry fall back to the string "0" when null or empty, so those keys
        // always carry a value.
        logEvent("PR_Replica", mapOf(
            "title" to title,
            "type" to newspaper.catalogEntry?.toString(),
            "hotspotID" to if (catalog.currentStatus.hotspotId.isNullOrEmpty()) "0" else catalog.currentStatus.hotspotId,
            "industry" to if (catalog.currentStatus.industry.isNullOrEmpty()) "0" else catalog.currentStatus.industry))
    }

    override fun onFragmentAttached(fragment: FragmentActivity?) {
    }

    override fun showCollection(fragment: FragmentActivity?, collection: Collection?) {
        // collection must be non-null, otherwise NullPointerException is thrown.
        logEvent("PR_Bookmarks", mapOf("label" to collection!!.name))
    }

    override fun onRefresh() {
        logEvent("PR_All_Payment_Options", null)
    }

    override fun onCancel() {
    }

    override fun onTranslationRequested(from: String, to: String) {
        logEvent("PR_Translate", mapOf(
            "from" to from,
            "to" to to))
    }

    override fun onCategorySelected(interest: String) {
        logEvent("PR_Interest_Removed", mapOf("interest" to interest))
    }

    override fun onDownloadComplete(item: CatalogIssue?) {
        // item must be non-null. The date is issueDate's toString().
        logEvent("PR_Listen", mapOf(
            "title" to item!!.cidOrAlias,
            "date" to item!!.issueDate.toString()))
    }

    override fun onLocaleChanged(interface_language: String) {
        logEvent("PR_Signed_Up", mapOf("method" to interface_language))
    }

    override fun onAttach() {
    }

    override fun setItemDownloaded(item: CatalogIssue?, isAuto: Boolean) {
        // isAuto true maps to action "added", false to "removed".
        logEvent("PR_AutoDownload_Switched", mapOf(
            "title" to item!!.cidOrAlias,
            "action" to if (isAuto) "added" else "removed"))
    }

    override fun onAccessResult(
        isAdded: Boolean,
        to: String,
        from: String,
        flowType: ActionSource
    ) {
        // is_added is sent as a boolean property, and flow_type is the ActionSource's value.
        logEvent("PR_Auto_Translation_Pair", mapOf(
            "is_added" to isAdded,
            "to" to to,
            "from" to from,
            "flow_type" to flowType.value))
    }

    /** The publication launcher's name for a sponsor carousel tap. */
    override fun onSelfPubAction(activity: Activity?, i: Int, str: String) = onSponsorCarouselTapped(activity, i, str)

    override fun onSponsorCarouselTapped(activity: Activity?, position: Int, title: String) {
        // This event uses the capitalised keys "Title", "ListPosition" and "HotspotID", with the
        // same "0" fallbacks as bindNewspaperView. The position is sent as a string.
        logEvent("PR_Sponsor_tap_Carousel", mapOf(
            "Title" to title,
            "ListPosition" to position.toString(),
            "HotspotID" to if (catalog.currentStatus.hotspotId.isNullOrEmpty()) "0" else catalog.currentStatus.hotspotId,
            "industry" to if (catalog.currentStatus.industry.isNullOrEmpty()) "0" else catalog.currentStatus.industry))
    }

    override fun onPermissionResult(action: PermissionResult) {
        logEvent("PR_Auto_Translation_Pair_PopUp", mapOf("action" to action.value))
    }

    override fun onStart() {
        logEvent("PR_Signin_Form", null)
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        logEvent("PR_Onboarding_Titles", null)
    }

    override fun onItemOpened(to: String, from: String, source: ReaderEventListener.ActionSource?) {
        // source must be non-null, or NullPointerException is thrown before logging.
        logEvent("PR_Auto_Translation_Pair_Remove", mapOf(
            "to" to to,
            "from" to from,
            "flow_type" to source!!.value))
    }

    override fun onPaywallShown(cid: String?, date: String?, tappedArticle: Article?, articleForPaywall: Article?, libraryIssue: Boolean) {
    }

    override fun showArticleDetail(fragment: FragmentActivity?, article: Article?, isWidgetOpen: Boolean) {
        // article must be non-null. Title and headline use the same fallback chain as openArticle.
        val headline = article!!.getCaption(true)?.text ?: ""
        val title = article!!.issueDate?.channelId ?: article!!.issue?.displayTitle ?: ""
        val date = article!!.dateString
        // buildMap keeps insertion order. When isWidgetOpen is true, the three utm_ fields come
        // first, followed by title, date and headline.
        val params = buildMap<String, Any?> {
            if (isWidgetOpen) {
                put("utm_campaign", "top-stories")
                put("utm_source", "pressreader")
                put("utm_medium", "widget")
            }
            put("title", title)
            put("date", date)
            put("headline", headline)
        }
        logEvent("PR_Article_Text", params)
    }

    override fun onResume() {
    }

    override fun onFragmentFocused(fragment: Fragment?) {
        logEvent("PR_Hotspot_Map", null)
    }

    override fun onPause() {
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
        logEvent("PR_Onboarding_Interests", null)
    }

    override fun onTitleChanged(title: String) {
        logEvent("PR_Settings", mapOf("section" to title))
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
    }

    override fun onStop() {
    }

    override fun onItemAdded(item: CatalogIssue?) {
        // item must be non-null.
        logEvent("PR_Favorite_Added", mapOf("title" to item!!.cidOrAlias))
    }

    /** The publication launcher's name for a sponsor welcome-message tap. */
    override fun onSelfPubItem(i: Int, str: String) = onSponsorWelcomeMessageTapped(i, str)

    override fun onSponsorWelcomeMessageTapped(position: Int, title: String) {
        logEvent("PR_Sponsor_tap_WelcomeMessage", mapOf(
            "Title" to title,
            "ListPosition" to position.toString(),
            "HotspotID" to if (catalog.currentStatus.hotspotId.isNullOrEmpty()) "0" else catalog.currentStatus.hotspotId,
            "industry" to if (catalog.currentStatus.industry.isNullOrEmpty()) "0" else catalog.currentStatus.industry))
    }

    override fun onItemSelected(listing: MyLibraryItem?) {
    }

    override fun onCreate() {
    }

    override fun onFeedFlowShown(fragment: Fragment?) {
        logEvent("PR_Feed_Flow", null)
    }

    override fun onItemActionSelected(fragment: FragmentActivity?, newspaper: CatalogIssue) {
        logEvent("PR_Issue_Order", mapOf(
            "title" to newspaper.cidOrAlias,
            "type" to newspaper.itemType?.toString()))
    }

    override fun onDestroy() {
        logEvent("PR_Accounts", null)
    }

    override fun onPurchaseCompleted(purchaseItem: ReaderEventListener.PurchaseItem?, variationData: CatalogIssue?) {
        // purchaseItem must be non-null. A null variationData leaves content_id, content_name and
        // content_category as empty strings.
        logEvent("PR_Payment_Options", mapOf(
            "item_id" to purchaseItem!!.itemId,
            "item_name" to purchaseItem!!.itemName,
            "item_category" to purchaseItem!!.itemCategory.value,
            "content_id" to variationData?.cid,
            "content_name" to variationData?.cidOrAlias,
            "content_category" to variationData?.itemType?.analyticsName))
    }

    override fun onItemRemoved(item: CatalogIssue?) {
        // Uses the same event name as onPurchaseCompleted but sends only the content fields. A
        // null item makes all three empty strings.
        logEvent("PR_Payment_Options", mapOf(
            "content_id" to item?.cid,
            "content_name" to item?.cidOrAlias,
            "content_category" to item?.itemType?.analyticsName))
    }

    override fun openLink(context: Activity, term: String) {
        logEvent("PR_Search_Activated", mapOf("term" to term))
    }

    override fun onEventTracked(param: String?, eventName: String?) {
    }

    override fun showAlert(context: Activity, type: String?, term: String) {
        logEvent("PR_Search_Dropdown_Clicked", mapOf(
            "term" to term,
            "type" to type))
    }

    override fun showPurchaseDialog(item: ReaderEventListener.PurchaseItem?, context: CatalogIssue?) {
        // Price and value are sent as strings with two decimals, for example 4.5 becomes "4.50".
        // String.format uses the default locale, so the decimal separator follows the device
        // locale.
        val itemPrice = String.format("%.2f", item!!.price)
        val itemValue = String.format("%.2f", item!!.value)
        val itemType = item!!.itemCategory.value
        logEvent("PR_Payment_Selected", mapOf(
            "item_id" to item!!.itemId,
            "item_name" to item!!.itemName,
            "item_category" to itemType,
            "price" to itemPrice,
            "currency" to item!!.currency,
            "quantity" to item!!.quantity.toString(),
            "value" to itemValue,
            "content_id" to context?.cid,
            "content_name" to context?.cidOrAlias,
            "content_category" to context?.itemType?.analyticsName))
    }

    /**
     * Decides whether the named event is sent, then converts params into BrazeProperties and logs
     * it as a Braze custom event.
     */
    fun logEvent(
        event: String,
        params: Map<String, *>?,
    ) {
        // Both settings come from the "braze" entry. globalSetting supplies defaultEnabled, and
        // providerSetting supplies the per-event map.
        val globalSetting = brazeSettings.entries["braze"]
        val providerSetting = brazeSettings.entries["braze"]
        val eventSetting = providerSetting?.events?.get(event)
        // A per-event setting wins over the provider-wide default
        val enabled = eventSetting?.isEnabled ?: globalSetting?.defaultEnabled
        // Only an explicit false suppresses the event. With no "braze" entry, enabled is null and
        // the event is sent. If isEnabled is true while defaultEnabled is false, the event is
        // still sent.
        if (enabled == false) return

        // Null params produce null properties rather than an empty BrazeProperties.
        val properties = params?.let {
            BrazeProperties().apply {
                for (entry in it.entries) {
                    // Date, Boolean, Double, Int, Long and String values keep their type. Anything
                    // else is sent as its toString(), so a Float 2.5f becomes "2.5", and null
                    // becomes "".
                    when (entry.value) {
                        is Date -> addProperty(entry.key, entry.value as Date)
                        is Boolean -> addProperty(entry.key, entry.value as Boolean)
                        is Double -> addProperty(entry.key, entry.value as Double)
                        is Int -> addProperty(entry.key, entry.value as Int)
                        is Long -> addProperty(entry.key, entry.value as Long)
                        is String -> addProperty(entry.key, entry.value as String)
                        else -> addProperty(entry.key, (entry.value ?: "").toString())
                    }
                }
            }
        }
        braze.logCustomEvent(event, properties)
    }

    /**
     * Switches the Braze user to this service's account when needed, refreshes linked services,
     * then asynchronously pushes profile, subscription and widget attributes to the current Braze
     * user.
     */
    fun syncUser(service: Service) {
        // The Braze user id is the service's timestamp rendered as a string.
        val serviceId = service.timestamp.toString()
        // Once any switch has stored userWasChange, later services count as registered even if
        // isRegisteredUser() is false.
        val isRegistered = service.isRegisteredUser() || prefs.getBoolean("userWasChange", false)
        val brazeUser = braze.currentUser
        // The switch happens only when the ids differ and the user counts as registered. Clearing
        // the cache forces every later putIfChanged to resend to the new user. The marker is
        // written after clear() so that it survives.
        if ((brazeUser?.userId != serviceId) && isRegistered) {
            braze.changeUser(serviceId)
            prefs.edit {
                clear()
                putBoolean("userWasChange", true)
            }
        }
        // After a switch the cache is empty, so linked services are always resent to the new user.
        syncLinkedServices()

        // Without a current Braze user, no profile, subscription or widget attributes are written.
        braze.currentUser?.let { currentUser ->
            val profile = AccountRequests.fetchProfile(service)
                .observeOn(AndroidSchedulers.mainThread())
            // The two-argument subscriber receives the value and the error. A null info ends the
            // callback without writing anything.
            profile.subscribe { info, _ ->
                info ?: return@subscribe
                // Each profile field is compared with its cached copy, and Braze is updated only
                // when the cached value changes.
                SharedPrefsHelper.putIfChanged(
                    prefs, "firstName", info.firstName
                ) {
                    currentUser.setFirstName(info.firstName)
                }
                SharedPrefsHelper.putIfChanged(
                    prefs, "lastName", info.lastName
                ) {
                    currentUser.setLastName(info.lastName)
                }
                SharedPrefsHelper.putIfChanged(
                    prefs, "email", info.firstName
                ) {
                    currentUser.setEmail(info.email)
                }
                // The promotional flag is cached as "true" or "false". When that cached value
                // changes, the email subscription type is set to OPTED_IN.
                SharedPrefsHelper.putIfChanged(
                    prefs, "casl", info.enablePromotional.toString()
                ) {
                    currentUser.setEmailNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN)
                }

                // Push counts as subscribed when app notifications are enabled. On Android O and
                // later, the channel returned by ChannelLookup must also have an importance other
                // than NONE.
                val notificationManager = NotificationManagerCompat.from(context)
                var isSubscribed = notificationManager.areNotificationsEnabled()
                if (isSubscribed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = ChannelLookup.channelFor(
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    )
                    isSubscribed = channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
                }
                // Only a transition is sent. false to true sends OPTED_IN, and true to false sends
                // UNSUBSCRIBED.
                SharedPrefsHelper.putIfChanged(prefs, "push_enabled", isSubscribed.toString()) {
                    currentUser.setPushNotificationSubscriptionType(
                        if (isSubscribed) {
                            NotificationSubscriptionType.OPTED_IN
                        } else {
                            NotificationSubscriptionType.UNSUBSCRIBED
                        }
                    )
                }
            }

            // These attributes bypass the cache and are written on every successful fetch.
            // sessionId and timeZone fall back to empty strings.
            val account = SubscriptionApi.fetchAccountInfo(service)
            account.subscribe { state, _ ->
                state ?: return@subscribe
                currentUser.setCustomUserAttribute("SubscriptionName", state.sessionId.orEmpty())
                currentUser.setCustomUserAttribute("SubscriptionType", state.timeZone.orEmpty())
            }

            // Read from appSettings.statePrefs with a default of false, and sent on every sync.
            val showWidget = appSettings.statePrefs.getBoolean("top_stories_widget_enabled", false)
            currentUser.setCustomUserAttribute("widget_top-stories_installed", showWidget)
        }
    }

    /**
     * Sends the names of all known services as the LinkedServices array attribute, but only when
     * the joined list differs from the cached one.
     */
    fun syncLinkedServices() {
        braze.currentUser?.let { currentUser ->
            val servers = services.allServices
            val ids = servers.map { service -> service.name }
            // Names "A" and "B" give "A,B". A reordered list counts as a change. An empty list
            // gives "", which differs from a missing cache entry, so an empty array is sent on
            // first run.
            val newValue = ids.joinToString(",")
            SharedPrefsHelper.putIfChanged(prefs, "LinkedServices", newValue) {
                currentUser.setCustomAttributeArray("LinkedServices", ids.toTypedArray())
            }
        }
    }

    /**
     * Helpers that keep the preference cache and the Braze pushes in step.
     */
    object SharedPrefsHelper {
        /**
         * Writes unconditionally, with no comparison and no callback.
         */
        fun putString(storage: SharedPreferences, key: String, value: String?) {
            storage.edit { putString(key, value) }
        }

        // Stores the value and runs the callback only when it differs from the stored one
        fun putIfChanged(
            storage: SharedPreferences,
            key: String,
            value: String?,
            onChanged: () -> Unit,
        ) {
            // The stored value is read with a null default, so a null value with no stored entry
            // counts as unchanged. The cache is written before onChanged runs. If the callback
            // throws, the new value is already cached and will not trigger the push again.
            if (storage.getString(key, null) != value) {
                storage.edit {
                    putString(key, value)
                }
                onChanged()
            }
        }
    }
}
