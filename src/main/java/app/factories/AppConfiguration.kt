package app.factories

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's build-time configuration: which features, screens and options this edition offers.
 * Each section holds the edition's defaults; the runtime values (remote config texts, the
 * language chosen by a link, the device flags) are written into the same object. The language is
 * kept in the app preferences by save(). Java code reads the sections as fields.
 */
class AppConfiguration(@JvmField val context: Context) {

    enum class SortMode { Default, Date, Name }
    enum class LayoutType { None, Regional, Custom }
    enum class FeedType { Default, Bookmarks, PublicationsRSSFeed }
    enum class FeedMode { None, Collection }
    enum class ActionMode { None, Sticky }
    enum class AccessType { Free, RequiresLogin, RequiresSubscription }
    enum class AccessLevel { Free, Registered, Premium }

    /** The comment thread's host settings; the options are handed to the comments list. */
    class Host {
        @JvmField var options: Any? = null
    }

    /** A section that is only switched on or off. */
    class Toggle(@JvmField var enabled: Boolean) {
        val isEnabled: Boolean get() = enabled
    }

    class AccessFlags {
        @JvmField var restricted = false
        @JvmField var connected = false
        @JvmField var rated = false
        /** Purchase links ("purchase" host) may open the issue they name. */
        @JvmField var allowed = true
    }

    class AccessSettings {
        @JvmField var openAccess = false
        @JvmField var level = AccessLevel.Free
        fun getLevel(): AccessLevel = level
    }

    class Account {
        @JvmField var isEnabled = true
        @JvmField var guest = false
        @JvmField var restricted = false
    }

    class AccountSettings {
        @JvmField var restricted = false
        @JvmField var iapDisabled = false
        @JvmField var registeredEmails: List<String> = emptyList()
        /** The sign-in screen shows no back/close button. */
        @JvmField var backDisabled = false
    }

    class Ads {
        @JvmField var disabled = false
        @JvmField var plasticBagsEnabled = false
        val isAdsEnabled: Boolean get() = !disabled
    }

    class AppSection {
        @JvmField var firstFrontPageEnabled = false
        @JvmField var showPublicationDetails = true
        @JvmField var relatedStoriesEnabled = true
    }

    class Appearance {
        /** 0 light, 1 dark, 2 follow the system (AppSettings.ThemeMode order). */
        @JvmField var theme = 2
        @JvmField var useSecondaryColors = false
        @JvmField var isDark = false
        /** Lists get item dividers on every screen size, not only on phones. */
        @JvmField var listDividers = false
    }

    class ArticleSettings {
        @JvmField var disableHyphenation = false
        @JvmField var commentsCountEnabled = true
        @JvmField var votingEnabled = true
        @JvmField var linkifyEnabled = true
        @JvmField var similarEnabled = true
        @JvmField var tagsEnabled = true
        @JvmField var hideShare = false
    }

    class Auth {
        @JvmField var allowOtherHost = false
        @JvmField var socialLoginEnabled = true
        @JvmField var disableOnCancel = false
        @JvmField var shouldHideSignIn = false
        /** Sign-in offers only the email form, no social providers. */
        @JvmField var emailOnly = false
    }

    class Cache {
        /** Book cache lifetime in milliseconds (one week). */
        @JvmField var resetInterval = 7L * 24 * 60 * 60 * 1000
    }

    class Calendar {
        @JvmField var scrollToDate = true
    }

    class Catalog {
        @JvmField var sortByOrder = false
        @JvmField var forceDefaultSort = false
        @JvmField var preferredCountries: Array<String> = emptyArray()
        @JvmField var enabled = true
        /** The hub's filters open from one drop-down filter button instead of a row of buttons. */
        @JvmField var filterButton = false
        /** Custom categories of the titles view (catalog.ActionMapper kind 0); no data sets it, so off. */
        @JvmField var customCategoriesEnabled = false
        /** The titles list shows every title, whatever mode its filter asks (PublicationsListFragment); no data sets it, so off. */
        @JvmField var showAll = false
    }

    class Config {
        @JvmField var sideMenuDarkTheme = false
        @JvmField var appsFlyerId = ""
        @JvmField var isEmbedded = false
        @JvmField var highlightTooltip = true
        @JvmField var hotspotsEnabled = true
        @JvmField var isGerman = false
        /** Purchases go through the store's billing. */
        @JvmField var isEnabled = true
    }

    class Connectivity {
        @JvmField var assumeReachable = false
        @JvmField var offline = false
        @JvmField var connectivityEventsEnabled = true
        @JvmField var keepScreenOn = false
    }

    class Device {
        @JvmField var isEink = false
    }

    class DisplayOptions {
        @JvmField var showFlags = true
    }

    class Downloads {
        @JvmField var isDownloadEnabled = true
        @JvmField var wifiPromptDisabled = false
        /** Silent download mode: a finished auto-download posts no notification. */
        @JvmField var silentMode = false
    }

    class Features {
        @JvmField var enabled = true
        @JvmField var mirovik = true
        @JvmField var mirovikEnabled = true
        @JvmField var hotspotDisabled = false
        /** Hotspot-sponsored access: the page reader warns when the hotspot access ends; no data turns it on. */
        @JvmField var hotspotEnabled = false
        /** The hub's "enable local services" banner outside a hotspot (ResetSelectionAndRefresh); no data turns it on, so off. */
        @JvmField var hotspotBanner = false
        @JvmField var premium = false
        @JvmField var billingEnabled = true
        @JvmField var purchaseSyncEnabled = true
        @JvmField var autoTranslateEnabled = true
        @JvmField var maxAutoTranslationPairs = 5
        /** Set from remote config: bit 2 article details, bit 1 text view. */
        @JvmField var autoTranslationFlows = 0
        val autoTranslationFlags: Int get() = autoTranslationFlows
        @JvmField var search = true
        @JvmField var libraryEnabled = true
        @JvmField var isSubscriptionListEnabled = true
        @JvmField var highlight = true
        @JvmField var autoDownload = true
        @JvmField var alternateViews = true
        @JvmField var newsfeedEnabled = true
        @JvmField var useInAppReview = true
        @JvmField var rateDisabled = false
        @JvmField var externalSystemsEnabled = true
        @JvmField var countryFlagsEnabled = true
        @JvmField var isCachedJsonEnabled = true
        @JvmField var sponsorshipEnabled = true
        @JvmField var previewEnabled = true
        @JvmField var unlimitedLibrary = false
        @JvmField var articleBubblesEnabled = true
        @JvmField var catalogEnabled = true
        @JvmField var linksEnabled = true
        @JvmField var longVelmeLio = false
        @JvmField var restrictCatalog = false
        @JvmField var isTranslationEnabled = true
        @JvmField var isFavoriteEnabled = true
        /** The account screen loads the user's subscriptions when either is shown. */
        @JvmField var showSubscriptionStatus = true
        @JvmField var showBundles = true
        /** The hub shows the in-app messaging content cards (non-premium accounts only). */
        @JvmField var contentCardsEnabled = false
        /** The hub asks for location to offer local publications. */
        @JvmField var isLocalNewsEnabled = false
        /** The hub's search field also searches interests. */
        @JvmField var hasInterests = true
        /** A "trial_path" link loads the catalog's trial offers instead of asking for eligibility. */
        @JvmField var isTrialPathEnabled = false
        /** Sign-up shows the terms and the cookie policy as two texts, the second one a checkbox to tick. */
        @JvmField var separateAgreeText = false
    }

    class FeatureFlags {
        @JvmField var isEnabled = true
        @JvmField var hotspot = true
        @JvmField var isFindAccessEnabled = true
        /** Parses the SmartLayoutUrls2 (article JSON) links of an issue; off unless the config turns it on. */
        @JvmField var smartLayout2Enabled = false
    }

    class FeedSettings {
        @JvmField var mode = FeedMode.None
        @JvmField var collectionKey = ""
        /** The name shown for the home collection given by collectionKey. */
        @JvmField var collectionName = ""
        /** The social profile whose feed, or whose collection, the home feed shows. */
        @JvmField var profileId = ""
    }

    /** Device and session state flags, refreshed from the configuration. */
    class Flags {
        @JvmField var enabled = false
        @JvmField var legacy = false
        @JvmField var cyveVan = true
        @JvmField var updateAvailable = false
        @JvmField var tablet = false
        @JvmField var landscape = false
        @JvmField var routerOpen = false
        @JvmField var loggedIn = false
        @JvmField var firstRun = true
        @JvmField var firstLaunch = true
        @JvmField var compactModeAvailable = false
        @JvmField var compactMode = false
        @JvmField var audio = true
    }

    class Info {
        @JvmField var rebrand = false
    }

    class LegalUrls {
        @JvmField var termsOfUse = ""
        @JvmField var privacyPolicy = ""
        @JvmField var cookiePolicy = ""
        @JvmField var fairUsage = ""
    }

    class Menu {
        @JvmField var showMenuIcon = true
        @JvmField var showWatermark = false
    }

    class Mirovik {
        @JvmField var enabled = true
        @JvmField var paymentRouter = false
        @JvmField var bannerEnabled = true
        @JvmField var alertOnExpiry = true
        @JvmField var mapEnabled = true
        /** Ordering only through a hotspot (the order helper then offers the hotspot map); off. */
        @JvmField var hotspotOnly = false
        /** Hides sign-up next to sign-in on the order authorization dialog; off. */
        @JvmField var signUpDisabled = false
    }

    class Updates {
        /** How long a loaded catalog stays current, in milliseconds (24 hours, as the old catalog's). */
        @JvmField var catalogUpdateInterval = 24L * 60 * 60 * 1000
    }

    class Mode {
        @JvmField var isRestricted = false
        @JvmField var isManaged = false
        @JvmField var isEmbedded = false
        /** Turns the radio (listen to the issue) off; read through [general]. */
        @JvmField var radioDisabled = false
    }

    class Navigation {
        /** 0 opens the news feed, anything else My Library. */
        @JvmField var startScreen = 0
        /** Navigation bar icons keep their own colours: the active state swaps the image only. */
        @JvmField var iconTintDisabled = false
    }

    class NewOrder {
        @JvmField var useTabletLayout = false
    }

    class Notifications {
        @JvmField var disabled = false
        @JvmField var showBadge = true
    }

    class Onboarding {
        @JvmField var enabled = true
        @JvmField var experimentEnabled = false
        @JvmField var showFreeRibbon = false
        @JvmField var variant = 0
        /** Sign-in caption mode; 1 shows the humanised "sign in or create" caption after a cancel. Nothing sets it yet. */
        @JvmField var authorizationMode = 0
        /** Placeholder order of the onboarding search boxes, as indexes of their texts. */
        @JvmField var interestSearchOrder: List<String> = listOf("0", "1", "2")
        @JvmField var publicationSearchOrder: List<String> = listOf("0", "1", "2")
        val isDisabled: Boolean get() = !enabled
    }

    class PageConfig {
        @JvmField var pageSize = 20
    }

    class PaymentConfig {
        @JvmField var isInAppEnabled = true
        @JvmField var newPaymentFlowSupported = false
    }

    class Publications {
        @JvmField var supplementsSortMode = SortMode.Default
        @JvmField var layoutType = LayoutType.None
        @JvmField var customLayoutEnabled = false
        @JvmField var subscriptionDisabled = false
        @JvmField var supportedServices: List<String> = emptyList()
        @JvmField var feedType = FeedType.Default
        @JvmField var iconMode = ActionMode.None
        @JvmField var mastheadMode = 0
        @JvmField var toolbarItemsEnabled = true
        /** The hub toolbar shows a search icon instead of an inline search field. */
        @JvmField var showSearchIcon = true
        /** The publications toolbar keeps a small title at the top instead of the collapsing large one. */
        @JvmField var compactToolbar = false
    }

    /** The publications hub page: its top banner is a web view when set. */
    class PublicationPageConfig {
        @JvmField var hasWebViewHubBanner = false
    }

    class Reader {
        @JvmField var singleTapZoom = false
        @JvmField var useLocalTts = false
        /** Downloaded issues past their expiration date need the server's check before they open. */
        @JvmField var expirationCheckEnabled = true
    }

    class ReaderSettings {
        @JvmField var listeningEnabled = true
        @JvmField var copyingEnabled = true
        @JvmField var signInEnabled = true
        @JvmField var hideNavigation = false
        @JvmField var allowSwipe = true
        @JvmField var favouritesEnabled = true
        @JvmField var exitButtonText: String? = null
        @JvmField var keepAwake = false
        /** The full version is installed (no "install full version" offer when ordering). */
        @JvmField var fullVersion = true
        /** Article text sizes in sp before the user's scale (TextSizes); the headline matches its fixed 32. */
        @JvmField var headlineSize = 32
        @JvmField var subHeadlineSize = 20
        @JvmField var bylineSize = 14
        @JvmField var bodySize = 18
        /** sp added per step of the user's text scale; positive steps are squared when scaleSquared. */
        @JvmField var textScaleStep = 2
        @JvmField var scaleSquared = false
    }

    /** The article body's fonts (TextSizes): Merriweather unless disabled. */
    class FontSettings {
        @JvmField var merriweatherDisabled = false
    }

    /** The edition's own article fonts (R.font.headline_font and the others), off by default. */
    class TextSettings {
        @JvmField var customFonts = false
    }

    class ReadingSettings {
        @JvmField var titleOverImage = false
        @JvmField var popupEnabled = true
        @JvmField var nativeCommentsEnabled = true
        @JvmField var feedType = FeedType.Default
        @JvmField var previewLines = 3
        /** Reading page address; {account_id} and {activation_id} are filled per service. */
        @JvmField var urlTemplate = ""
        @JvmField var openIssueDirectly = false
    }

    class RemoteSettings {
        @JvmField var smartFlagEnabled = false
        @JvmField var sampleIssueCodes: Set<String> = emptySet()
    }

    class Search {
        @JvmField var isEnabled = true
        @JvmField var useDefaultFilter = false
        val isSearchEnabled: Boolean get() = isEnabled
    }

    class StoreConfig {
        /** The app is sold through a store other than Google Play (get-issues then sends no google-store flag). */
        @JvmField var isAlternativeStore = false
    }

    class Server {
        @JvmField var isOffline = false
        @JvmField var hotspotsEnabled = true
    }

    class Settings {
        @JvmField var enabled = true
        @JvmField var disabled = false
        @JvmField var trialEnabled = true
        @JvmField var inAppBillingEnabled = true
        @JvmField var keepLabels = false
        @JvmField var offlineMode = false
        @JvmField var scaleToFit = true
        /** Demo builds skip the store's check of external ids. */
        @JvmField var isDemo = false
    }

    /** Article text fonts: the app's own serif for descriptions unless the default font is asked for. */
    class Fonts {
        @JvmField var useDefaultFont = false
    }

    class ShareSettings {
        @JvmField var enabled = true
        @JvmField var hideToolbar = false
        @JvmField var hideMenu = false
        @JvmField var keepScreenOn = false
        @JvmField var voteEnabled = true
        @JvmField var generalSharingDisabled = false
        @JvmField var commentingEnabled = true
        @JvmField var bookmarksEnabled = true
        @JvmField var translationEnabled = true
        /** Account screen: the delete-account row shows only when enabled and nothing is hidden. */
        @JvmField var isDeleteAccountEnabled = true
        @JvmField var isDeleteAccountHidden = false
        @JvmField var isSignOutHidden = false
        @JvmField var isSubscriptionHidden = false
        @JvmField var showSubscriptionPlan = true
        @JvmField var showSubscriptionBanner = false
        fun areCommentsEnabled(): Boolean = commentingEnabled
        fun areBookmarksEnabled(): Boolean = bookmarksEnabled
    }

    class Accounts {
        @JvmField var passwordRecoveryUrl = ""
        @JvmField var passwordChangeEnabled = true
        @JvmField var singleTitleMode = false
    }

    class Iap {
        @JvmField var isExternalSubscription = false
    }

    class Premium {
        /** 0 offers the premium plans in the app. */
        @JvmField var mode = 0
    }

    class SearchSettings {
        @JvmField var disableOnlyTitles = false
        /** The home feed's search field may be typed in (to add interests); off makes it a link to search. */
        @JvmField var addToInterestsEnabled = true
    }

    class UserFlags {
        @JvmField var isTranslationFeatureOn = true
    }

    /** Offer to install the full version on the order screen (accounts below minBalance credits). */
    class Install {
        @JvmField var minBalance = 1
        @JvmField var showAsBanner = false
        @JvmField var isHidden = false
    }

    class Skin {
        @JvmField var isCustom = false
    }

    class Social {
        @JvmField var accessType = AccessType.Free
        @JvmField var premiumRequired = false
        @JvmField var moreArticlesEnabled = true
        @JvmField var showSource = true
        @JvmField var hashPrefix = true
        /** Hashtags on articles read in newspaper mode, and on every article (ArticleDetailsView); nothing turns them on. */
        @JvmField var newspaperHashtags = false
        @JvmField var showHashtags = false
    }

    class Storage {
        /** Days after which downloaded issues are removed; 0 keeps them. */
        @JvmField var autoCleanup = 0
    }

    /** How often the auto-download prompt may show: maxShownTimes within each intervalDays. */
    class AutoDownloadPrompt {
        @JvmField var maxShownTimes = 3
        @JvmField var intervalDays = 7
    }

    class Strings {
        @JvmField var exitLabel = ""
    }

    /** Trial offer state: eligible is set when the user may start a free trial (no data sets it yet). */
    class Trial {
        @JvmField var eligible = false
    }

    class Subscription {
        @JvmField var enabled = true
        @JvmField var isActive = true
        @JvmField var promptEnabled = true
        @JvmField var openPageForSubscription = false
    }

    /** Text variants chosen by remote config, and the text length limit. */
    class TextVariants {
        @JvmField var signInTexts = 0
        @JvmField var bannerTexts = 0
        @JvmField var subscribeButtonText = 0
        @JvmField var maxLength = 100
        var onboardingBannerTexts: Int
            get() = bannerTexts
            set(value) { bannerTexts = value }
    }

    class Toolbar {
        @JvmField var alwaysShowExtender = false
        @JvmField var showLogo = true
    }

    class Viewing {
        @JvmField var pageViewing = true
        @JvmField var listening = true
    }

    class WebSettings {
        @JvmField var useWebUrl = false
        @JvmField var webUrl = ""
    }

    @JvmField val accessFlags = AccessFlags()
    @JvmField val accessSettings = AccessSettings()
    @JvmField val account = Account()
    @JvmField val accountSettings = AccountSettings()
    @JvmField val ads = Ads()
    @JvmField val app = AppSection()
    @JvmField val appSettings = app
    @JvmField val appearance = Appearance()
    @JvmField val themeSettings = appearance
    @JvmField val articleSettings = ArticleSettings()
    @JvmField val articles = articleSettings
    @JvmField val articleMenu = articleSettings
    @JvmField val authConfig = Auth()
    @JvmField val authorization = authConfig
    @JvmField val signIn = authConfig
    @JvmField val loginSettings = authConfig
    @JvmField val autoDownloadPrompt = AutoDownloadPrompt()
    @JvmField val cache = Cache()
    @JvmField val calendar = Calendar()
    @JvmField val catalog = Catalog()
    @JvmField val sorting = catalog
    @JvmField val localization = catalog
    @JvmField val config = Config()
    @JvmField val connectivity = Connectivity()
    @JvmField val networkConnectivityInfo = connectivity
    @JvmField val readerConfig = connectivity
    @JvmField val device = Device()
    @JvmField val displayOptions = DisplayOptions()
    @JvmField val downloads = Downloads()
    @JvmField val downloadConfig = downloads
    @JvmField val features = Features()
    @JvmField val featureFlags = FeatureFlags()
    @JvmField val feedSettings = FeedSettings()
    @JvmField val flags = Flags()
    @JvmField val info = Info()
    @JvmField val legalUrls = LegalUrls()
    @JvmField val menu = Menu()
    @JvmField val mirovik = Mirovik()
    @JvmField val hotspotSettings = mirovik
    /** The hotspot feature's section under the name the hub reads (ResetSelectionAndRefresh: hotspot.enabled). */
    @JvmField val hotspot = mirovik
    @JvmField val mode = Mode()
    @JvmField val updates = Updates()
    @JvmField val navigation = Navigation()
    @JvmField val newOrder = NewOrder()
    @JvmField val notificationsConfig = Notifications()
    @JvmField val notificationSettings = notificationsConfig
    @JvmField val onboarding = Onboarding()
    @JvmField val pageConfig = PageConfig()
    @JvmField val paymentConfig = PaymentConfig()
    @JvmField val publications = Publications()
    @JvmField val reader = Reader()
    @JvmField val readerSettings = ReaderSettings()
    @JvmField val fontSettings = FontSettings()
    @JvmField val textSettings = TextSettings()
    @JvmField val reading = ReadingSettings()
    @JvmField val remoteConfig = RemoteSettings()
    @JvmField val search = Search()
    @JvmField val publicationPageConfig = PublicationPageConfig()
    @JvmField val server = Server()
    @JvmField val settings = Settings()
    @JvmField val shareSettings = ShareSettings()
    @JvmField val fonts = Fonts()
    @JvmField val skin = Skin()
    @JvmField val social = Social()
    @JvmField val storage = Storage()
    @JvmField val storeConfig = StoreConfig()
    @JvmField val strings = Strings()
    @JvmField val subscription = Subscription()
    @JvmField val subscriptions = subscription
    @JvmField val trial = Trial()
    @JvmField val install = Install()
    @JvmField val installOptions = install
    @JvmField val textVariants = TextVariants()
    @JvmField val limits = textVariants
    @JvmField val textLimits = textVariants
    @JvmField val toolbar = Toolbar()
    @JvmField val viewing = Viewing()
    @JvmField val webSettings = WebSettings()

    @JvmField val accounts = Accounts()
    @JvmField val subscriptionSettings = accounts
    @JvmField val general = mode
    @JvmField val iap = Iap()
    @JvmField val premium = Premium()
    @JvmField val searchSettings = SearchSettings()
    @JvmField val userFlags = UserFlags()
    @JvmField val accountFeatures = Toggle(true)
    @JvmField val billing = Toggle(true)
    @JvmField val externalAuth = Toggle(true)
    @JvmField val registration = Toggle(true)
    @JvmField val payment = Toggle(true)
    @JvmField val purchase = Toggle(true)
    @JvmField val trialPromo = Toggle(true)
    @JvmField val searchConfig = Toggle(true)
    @JvmField val searchFeature = Toggle(true)
    @JvmField val clientConfig = Toggle(true)
    @JvmField val comments = Toggle(true)
    /** The comment thread's host settings: [Host.options] go to the comments list (none in this edition). */
    @JvmField val host = Host()
    @JvmField val bookmarks = Toggle(true)
    @JvmField val audio = Toggle(true)
    /** The radio screens exist in this version, so radio is on by default. */
    @JvmField val radio = Toggle(true)
    @JvmField val interests = Toggle(true)
    @JvmField val information = Toggle(true)
    @JvmField val customBranding = Toggle(false)
    @JvmField val branding = customBranding
    @JvmField val oem = Toggle(false)
    @JvmField val guestSettings = Toggle(false)
    @JvmField val offlineMode = Toggle(false)
    @JvmField val smartFlow = Toggle(true)
    @JvmField val sponsored = Toggle(true)
    @JvmField val webViewBanner = Toggle(false)
    @JvmField val ignoreEmptySearch = Toggle(true)

    @JvmField var debug = false
    @JvmField var userToken = ""

    /** The language a link asked for; null follows the device. Kept by save(). */
    @JvmField var locale: Locale? = null

    val appName: String get() = Companion.appName
    val appId: String get() = context.packageName
    /** The message shown when a request fails without one of its own. */
    val defaultErrorMessage: String get() = context.getString(com.evsanor.pressreader.android.R.string.error_contacting_server)
    val isOnline: Boolean get() = !server.isOffline

    /** The configuration is read from the app at construction, so it is always there. */
    val isLoaded: Boolean get() = true

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(databaseName, Context.MODE_PRIVATE)

    init {
        locale = prefs.getString(KEY_LOCALE, null)?.takeIf { it.isNotEmpty() }?.let { Locale.forLanguageTag(it) }
        refresh()
    }

    fun adsConfig(): Ads = ads

    /** The reader's options (the reader section under the name its callers use). */
    val readerOptions: Reader get() = reader

    fun isListDividerEnabled(): Boolean = appearance.listDividers

    fun getAccessSettings(): AccessSettings = accessSettings

    /** Reads the device flags again, after a configuration change. */
    fun refresh() {
        val configuration = context.resources.configuration
        flags.tablet = configuration.smallestScreenWidthDp >= 600
        flags.landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        flags.compactModeAvailable = !flags.tablet
    }

    /** Stores the chosen language. */
    fun save() {
        prefs.edit().putString(KEY_LOCALE, locale?.toLanguageTag() ?: "").apply()
    }

    companion object {
        private const val KEY_LOCALE = "app_locale"

        /** Name of the app's folders and preferences; AppContainer sets it per edition at start. */
        var appName: String = "PressReader"

        /** The preferences file of the app settings. */
        @JvmStatic
        val databaseName: String get() = appName

        @JvmStatic
        val PREFERENCES_NAME: String get() = appName
    }
}
