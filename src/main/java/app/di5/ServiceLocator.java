/*
 * Declares a contract for building the app's screens and dialogs. Each method returns an instance
 * of the UI class named in its return type, built from an Android Bundle of arguments, from a few
 * typed values, or from nothing at all. The return type, not the method name, tells which class a
 * call yields, so callers should choose a method by what it returns. The interface holds no state
 * and needs no call order; each implementation decides how its instances are made.
 */
package app.di5;

import android.os.Bundle;

import accounts.AccountsFragment;

import account.ui.ChangePasswordFragment;
import account.ui.EditPersonalInfoFragment;

import app.authorization.AuthorizationFragment;
import app.authorization.EmailConsentFragment;
import app.authorization.GeofencingPermissionFragment;
import app.authorization.PushNotificationsRequestDialog;

import app.books.BooksFragment;

import app.content.events.PublicationsSearchFragment;

import app.features.PaymentOptionsFragment;

import app.flow2.HomeFragment;

import app.hotspot.CyveVanFragment;

import app.onboarding.OnboardingFinishedFragment;

import app.payment.PremiumConfirmationFragment;

import app.publications.category.PublicationsCategoryFragment;

import app.publications2.PublicationDetailsFragment;
import app.publications2.PublicationsListFragment;
import app.publications2.SearchFragment;

import app.reader.BookReaderFragment;

import app.reader2.Article;

import app.registration.ui.RegistrationFragment;
import app.registration.ui.RequestUserInfoDialog;

import app.ui4.BaseFragment;
import app.ui4.HotspotWelcomeFragment;
import app.ui4.MyLibraryFragment;

import autotranslate.AutoTranslateSettingsFragment;

import comments.CommentsDialogFragment;

import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.books.BooksCatalogFragment;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.ui.OrderFragment;

import onboarding.OnboardingFragment;

import velmelio.VelmeLioFragment;

import radio.RadioFragment;

public interface ServiceLocator {
    PremiumConfirmationFragment createPageScreen(Bundle params);
    /**
     * Takes three separate strings instead of a Bundle; they are passed by position, so swapping
     * two of them still compiles.
     */
    HotspotWelcomeFragment createAccountSession(String format, String subtitle, String id);
    CyveVanFragment createArchiveScreen(Bundle info);

    AutoTranslateSettingsFragment createSearchScreen(Bundle bundle);
    /**
     * Returns app.publications2.PublicationDetailsFragment; createDownloadScreen below returns the
     * class of the same simple name from the publicationdetails package, and the two are not
     * interchangeable.
     */
    PublicationDetailsFragment createSettingsScreen(Bundle bundle);

    VelmeLioFragment createSubscriptionScreen(Bundle bundle);
    BaseFragment createProfileScreen(Bundle chain);
    BookDetailsFragment createBooksScreen(Bundle bundle);
    /**
     * Like the other no-argument getters here, it returns a UI instance with nothing passed in to
     * configure it; whether a call gives a new or a shared instance is up to the implementation.
     */
    RequestUserInfoDialog getNavigationController();
    BookReaderFragment createReaderPresenter(Bundle bundle);
    /**
     * Both this method and createCatalogCache return PublicationsListFragment: this one adds three
     * flags for free, locked and external newspapers, while the other takes only the filter.
     */
    PublicationsListFragment createFilteredIssues(NewspaperFilter filter, boolean includeFree, boolean includeLocked, boolean includeExternalNewspapers);
    AuthorizationFragment createHomeScreen(Bundle bundle);
    RadioFragment createCatalogScreen(Bundle argumentValue);
    publicationdetails.PublicationDetailsFragment createDownloadScreen(Bundle args);
    BooksFragment getSessionManager();
    PublicationsListFragment createCatalogCache(NewspaperFilter optional);
    /**
     * The id is a boxed Long, so the language lets a caller pass null where a primitive would not.
     */
    AccountsFragment getIssueById(Long pageId);
    OnboardingFinishedFragment getTokenStore(String password);
    CommentsDialogFragment createPageLoader(Article params, String targetId, boolean flag);
    OrderFragment createCommentsScreen(Bundle bundle);
    PublicationsSearchFragment createIssueList(NewspaperFilter currentCategory, boolean isSearching);
    HomeFragment createLoginScreen(Bundle arguments);
    PushNotificationsRequestDialog getNetworkClient();
    EmailConsentFragment getConfig();
    OnboardingFragment createNotificationScreen(Bundle bundle);
    RegistrationFragment createPageView(Bundle args);

    SearchFragment createPreferencesScreen(Bundle bundle);
    GeofencingPermissionFragment getAnalytics();
    app.onboarding2.OnboardingFragment createShareScreen(Bundle args);
    BooksCatalogFragment createBookDetails(Bundle params);
    PaymentOptionsFragment createArticleScreen(Bundle bundle);
    MyLibraryFragment createPurchaseScreen(Bundle bundle);
    EditPersonalInfoFragment createMenuScreen(Bundle bundle);
    PublicationsCategoryFragment createMediaScreen(Bundle params);
    ChangePasswordFragment getImageLoader();
}
