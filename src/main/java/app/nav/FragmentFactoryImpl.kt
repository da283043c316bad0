/*
 * Implements FragmentFactory by building and returning a new fragment on every call, with each
 * interface method tied to one fixed screen class. Most methods attach the caller's Bundle
 * unchanged as the fragment's arguments. A few build the Bundle themselves from typed parameters
 * under fixed string keys that the target fragment reads back. createSubscriptionScreen writes
 * extra payment keys into the caller's Bundle before attaching it. createProfileScreen chooses
 * between two fragments at call time from the app's feature flags and the current service.
 */
package app.nav

import android.os.Bundle

import androidx.core.os.bundleOf

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.ui.OrderFragment

import accounts.AccountsFragment

import account.ui.ChangePasswordFragment
import account.ui.EditPersonalInfoFragment

import app.authorization.AuthorizationFragment
import app.authorization.EmailConsentFragment
import app.authorization.GeofencingPermissionFragment
import app.authorization.PushNotificationsRequestDialog

import app.billing.tasks.ServiceHolder

import app.catalog2.PublicationsCatalogFragment

import comments.CommentsDialogFragment

import app.content.events.PublicationsSearchFragment

import app.di4.AppContainer

import factory.FragmentFactory

import app.features.PaymentOptionsFragment

import app.flow2.HomeFragment

import app.hotspot.CyveVanFragment

import app.onboarding.OnboardingFinishedFragment

import app.onboarding2.OnboardingFragment

import app.payment.PaywallStep
import app.payment.PremiumConfirmationFragment

import app.publications.category.PublicationsCategoryFragment

import app.publications2.PublicationDetailsFragment
import app.publications2.PublicationsIssuesFragment
import app.publications2.PublicationsListFragment
import app.publications2.SearchFragment
import app.publications2.LocalStoreHubFragment

import app.reader.BookReaderFragment

import app.reader2.Article

import app.registration.ui.RegistrationFragment
import app.registration.ui.RequestUserInfoDialog

import app.ui4.HotspotWelcomeFragment
import app.ui4.MyLibraryFragment
import app.ui4.BaseFragment

import app.books.BooksFragment

import onboarding.OnboardingFragment as NotificationsScreen

import velmelio.VelmeLioFragment

import autotranslate.AutoTranslateSettingsFragment

import radio.RadioFragment

/**
 * Holds no fields, so every result depends only on the parameters, except in createProfileScreen,
 * which also reads global app state.
 */
class FragmentFactoryImpl : FragmentFactory {
    /**
     * The three strings are stored as given under fixed keys, so empty values reach
     * HotspotWelcomeFragment as empty strings.
     */
    override fun createAccountSession(title: String, body: String, remainingTime: String) =
        HotspotWelcomeFragment().apply {
            arguments = bundleOf(
                "WELCOME_MESSAGE_BODY" to body,
                "WELCOME_MESSAGE_TITLE" to title,
                "REMAINING_TIME" to remainingTime
            )
        }

    /**
     * This fragment takes its Bundle through the constructor rather than the arguments property; a
     * null filter is stored as a null parcelable.
     */
    override fun createIssueList(filter: NewspaperFilter?, onlyTitles: Boolean): PublicationsSearchFragment {
        val arguments = Bundle().apply {
            putParcelable("filter", filter)
            putBoolean("onlyTitles", onlyTitles)
        }
        return PublicationsSearchFragment(arguments)
    }

    /**
     * Returns an OrderFragment; a null Bundle leaves it without arguments.
     */
    override fun createCommentsScreen(arguments: Bundle?): OrderFragment {
        return OrderFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * NotificationsScreen is the alias for onboarding.OnboardingFragment, which takes its Bundle
     * through the constructor.
     */
    override fun createNotificationScreen(arguments: Bundle?): NotificationsScreen {
        return NotificationsScreen(arguments)
    }

    override fun createMediaScreen(arguments: Bundle?): PublicationsCategoryFragment {
        return PublicationsCategoryFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * Returns a new ChangePasswordFragment with no arguments.
     */
    override fun getImageLoader(): ChangePasswordFragment {
        return ChangePasswordFragment()
    }

    /**
     * bundleOf accepts a null filter and stores it as a null value under "filter".
     */
    override fun createCatalogCache(filter: NewspaperFilter?): PublicationsIssuesFragment {
        val arguments = bundleOf("filter" to filter)
        return PublicationsIssuesFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * Returns a new PushNotificationsRequestDialog with no arguments.
     */
    override fun getNetworkClient(): PushNotificationsRequestDialog {
        return PushNotificationsRequestDialog()
    }

    /**
     * Returns a new OnboardingFinishedFragment with no arguments.
     */
    override fun getTokenStore(token: String): OnboardingFinishedFragment {
        return OnboardingFinishedFragment()
    }

    /**
     * Mutates the caller's Bundle, so the caller sees the added keys. The content type is the
     * ordinal of Landing when "is_long" is true, and of PaymentOptions otherwise, including when
     * the key is absent because getBoolean then returns false.
     */
    override fun createSubscriptionScreen(arguments: Bundle): VelmeLioFragment {
        arguments.putInt(
            "PaymentViewModelContentTypeKey",
            if (arguments.getBoolean("is_long")) PaywallStep.Landing.ordinal
            else PaywallStep.PaymentOptions.ordinal
        )

        // Without a "newspaper_info" entry the schedule key is never written. A newspaper whose
        // schedule is null stores -1.
        val newspaper: NewspaperInfo? = arguments.getParcelable("newspaper_info")
        if (newspaper != null) {
            arguments.putInt("PaymentViewModelIssueScheduleKey", newspaper.schedule?.ordinal ?: -1)
        }

        arguments.apply {
            // Always overwrites any earlier "requestForResult" value with 1024.
            putInt("requestForResult", 1024)
        }

        return VelmeLioFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * Returns an AuthorizationFragment carrying the given arguments, which may be null.
     */
    override fun createHomeScreen(arguments: Bundle?): AuthorizationFragment {
        return AuthorizationFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * This is publicationdetails.PublicationDetailsFragment, a different class from the imported
     * app.publications2 one that createSettingsScreen returns.
     */
    override fun createDownloadScreen(arguments: Bundle): publicationdetails.PublicationDetailsFragment {
        return publicationdetails.PublicationDetailsFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * Returns a new GeofencingPermissionFragment with no arguments.
     */
    override fun getAnalytics(): GeofencingPermissionFragment {
        return GeofencingPermissionFragment()
    }

    /**
     * Returns a new EmailConsentFragment with no arguments.
     */
    override fun getConfig(): EmailConsentFragment {
        return EmailConsentFragment()
    }

    override fun createArticleScreen(arguments: Bundle): PaymentOptionsFragment {
        return PaymentOptionsFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createArchiveScreen(arguments: Bundle): CyveVanFragment {
        return CyveVanFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createPageView(arguments: Bundle?): RegistrationFragment {
        return RegistrationFragment().apply { this.arguments = arguments }
    }

    /**
     * Arguments are set to null explicitly, so the dialog always starts without a Bundle.
     */
    override fun getNavigationController(): RequestUserInfoDialog {
        return RequestUserInfoDialog().apply {
            this.arguments = null
        }
    }

    override fun createReaderPresenter(arguments: Bundle): BookReaderFragment {
        return BookReaderFragment().apply { this.arguments = arguments }
    }

    override fun createPreferencesScreen(args: Bundle): SearchFragment {
        return SearchFragment().apply {
            this.arguments = args
        }
    }

    /**
     * The id goes under "service_id"; a null id is stored as a null value.
     */
    override fun getIssueById(id: Long?): AccountsFragment {
        return AccountsFragment().apply {
            arguments = bundleOf("service_id" to id)
        }
    }

    /**
     * Returns a new BooksFragment with no arguments.
     */
    override fun getSessionManager(): BooksFragment {
        return BooksFragment()
    }

    /**
     * This OnboardingFragment comes from app.onboarding2, not the aliased onboarding class used by
     * createNotificationScreen.
     */
    override fun createShareScreen(arguments: Bundle?): OnboardingFragment {
        return OnboardingFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createPurchaseScreen(args: Bundle): MyLibraryFragment {
        return MyLibraryFragment().apply { this.arguments = args }
    }

    override fun createMenuScreen(arguments: Bundle): EditPersonalInfoFragment {
        return EditPersonalInfoFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createBooksScreen(args: Bundle): BookDetailsFragment {
        return BookDetailsFragment().apply { this.arguments = args }
    }

    /**
     * The parameter names differ from the stored keys: showEntitlement becomes "haveIssues",
     * showListFilter becomes "onlyTitles", and showOnError becomes "showPopupOnMissingContent".
     */
    override fun createFilteredIssues(
        filter: NewspaperFilter,
        showEntitlement: Boolean,
        showListFilter: Boolean,
        showOnError: Boolean
    ): PublicationsListFragment {
        val arguments = bundleOf(
            "filter" to filter,
            "haveIssues" to showEntitlement,
            "onlyTitles" to showListFilter,
            "showPopupOnMissingContent" to showOnError
        )

        return PublicationsListFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * The catalog is returned only when catalogEnabled is true and a current service exists with
     * offline exactly false. A null service gives null, which is not equal to false, so it falls
     * through to LocalStoreHubFragment, as does an offline service.
     */
    override fun createProfileScreen(arguments: Bundle?): BaseFragment {
        return if (AppContainer.instance().appInfo.features.catalogEnabled &&
            ServiceHolder.getCurrentService()?.offline == false
        ) {
            PublicationsCatalogFragment().apply {
                this.arguments = arguments
            }
        } else {
            LocalStoreHubFragment().apply {
                this.arguments = arguments
            }
        }
    }

    override fun createSearchScreen(arguments: Bundle?): AutoTranslateSettingsFragment {
        return AutoTranslateSettingsFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createBookDetails(args: Bundle): BooksCatalogFragment {
        return BooksCatalogFragment().apply { this.arguments = args }
    }

    /**
     * comment may be null and is stored as such. The article is not put in the Bundle but assigned
     * to the fragment's property after construction.
     */
    override fun createPageLoader(article: Article, comment: String?, newspaperMode: Boolean): CommentsDialogFragment {
        val ft = CommentsDialogFragment().apply {
            arguments = bundleOf(
                "comment" to comment,
                "newspaper_mode" to newspaperMode
            )
        }
        ft.article = article
        return ft
    }

    override fun createCatalogScreen(args: Bundle): RadioFragment {
        return RadioFragment().apply { arguments = args }
    }

    /**
     * This is the imported app.publications2.PublicationDetailsFragment.
     */
    override fun createSettingsScreen(arguments: Bundle): PublicationDetailsFragment {
        return PublicationDetailsFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createLoginScreen(args: Bundle): HomeFragment {
        return HomeFragment().apply { this.arguments = args }
    }

    override fun createPageScreen(arguments: Bundle): PremiumConfirmationFragment {
        return PremiumConfirmationFragment().apply {
            this.arguments = arguments
        }
    }

}
