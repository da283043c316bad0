package factory

import android.os.Bundle
import app.di5.ServiceLocator
import app.reader2.Article
import app.subscription.ui.IxnotorFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The screens the navigator and its callers build, under the names they use. Each is one of
 * ServiceLocator's screens, whose method names don't tell the screen (its return type does), or
 * the auto-delivery subscriptions list. FragmentFactoryImpl implements it.
 */
interface FragmentFactory : ServiceLocator {
    fun createAccountsFragment(serviceId: Long?) = getIssueById(serviceId)

    fun createAuthorization(args: Bundle?) = createHomeScreen(args)

    fun createAuthorizationPrompt() = getNavigationController()

    fun createEmailConsent() = getConfig()

    fun createOnboarding(args: Bundle?) = createShareScreen(args)

    fun createOnboardingDialog() = getNetworkClient()

    fun createFeature(args: Bundle?) = createNotificationScreen(args)

    fun createRegistration(args: Bundle?) = createPageView(args)

    fun createRadio(args: Bundle?) = createCatalogScreen(args ?: Bundle())

    fun createSearch(args: Bundle?) = createPreferencesScreen(args ?: Bundle())

    fun createVelmeLio(args: Bundle?) = createSubscriptionScreen(args ?: Bundle())

    fun createPaymentOptions(args: Bundle?) = createArticleScreen(args ?: Bundle())

    fun createPublicationsCategory(args: Bundle?) = createMediaScreen(args)

    fun createHome(args: Bundle?) = createLoginScreen(args ?: Bundle())

    fun create(args: Bundle?) = createLoginScreen(args ?: Bundle())

    fun createMyLibrary(args: Bundle?) = createPurchaseScreen(args ?: Bundle())

    fun createTranslation(args: Bundle?) = createSearchScreen(args)

    fun createPublicationsCatalog(args: Bundle?) = createProfileScreen(args)

    fun createGeofencingPermission() = getAnalytics()

    fun createCyveVan(args: Bundle?) = createArchiveScreen(args ?: Bundle())

    fun createBooksCatalog(args: Bundle?) = createBookDetails(args ?: Bundle())

    fun booksCatalog() = createBookDetails(Bundle())

    fun createNewOrder(args: Bundle?) = createCommentsScreen(args)

    fun createNewOrderTablet(args: Bundle?) = createSettingsScreen(args ?: Bundle())

    fun createComments(article: Article, itemsJson: String?, isLoggedUser: Boolean) =
        createPageLoader(article, itemsJson, isLoggedUser)

    fun createChangePasswordFragment() = getImageLoader()

    fun createEditPersonalInfoFragment(args: Bundle?) = createMenuScreen(args ?: Bundle())

    fun createPremiumConfirmationFragment(args: Bundle?) = createPageScreen(args ?: Bundle())

    fun publicationsIssuesFragment(filter: NewspaperFilter?) = createCatalogCache(filter)

    fun newspaperDetails(args: Bundle?) = createDownloadScreen(args ?: Bundle())

    fun createIssueFragment(args: Bundle?) = createDownloadScreen(args ?: Bundle())

    /** The first screen of the book reader, from its launching intent's extras. */
    fun createFragment(args: Bundle?) = createReaderPresenter(args ?: Bundle())

    /** The screen a stored destination flag names: the onboarding-finished banner. */
    fun createFragment(destination: String) = getTokenStore(destination)

    fun createSubscriptionsFragment(args: Bundle?) = IxnotorFragment().apply { arguments = args }
}
