/*
 * Declares the application-level object graph. The Provider adapters in this package call these
 * getters lazily, one getter per adapter. Every adapter except the context ones rejects a null
 * result. ArticleViewComponent extends this interface with per-class inject methods.
 */
package app.di4;

import android.content.Context;

import app.access.VersionChecker;
import app.access.DatabaseHelper;

import app.access.StringResolver;

import ads.ViewFactory;

import ads2.AdsRepository;

import app.article.AutoTranslationRepository;

import article.vote.PageSizer;

import app.auth.AuthorizationManager;

import app.book.repository.ServiceStateTracker;

import app.bundles.status.BundleRepository;

import callback.ErrorCallback;

import app.config2.ServerClient;

import app.config2.ServerConfig;

import app.database.NewspaperDao;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import app.factories.DeviceInfo;

import app.dralalia.MirovikManager;

import app.info.GeneralAppInfo;

import app.library.MyLibraryCatalog;

import app.nav.AppNavigator;

import app.permission.PermissionChecker;

import app.remote.TrialEligibilityLoader;

import app.resources.ResourceUrlDownloader;

import com.evsanor.pressreader.android.core.ServiceManager;

import analytics3.CompositeAnalyticsTracker;

public interface AppComponent {
    public MyLibraryCatalog getLibraryCatalog();

    public MirovikManager getMirovikManager();

    /**
     * The context providers return this result without the checkNotNullFromProvides call the other providers make.
     */
    public Context getContext();

    public DeviceInfo getDeviceInfo();

    public AppSettings getAppSettings();

    public ResourceUrlDownloader getResourceUrlDownloader();

    public ServiceStateTracker getServiceStateTracker();

    public GeneralAppInfo getGeneralAppInfo();

    public NewspaperDao getNewspaperDao();

    public AutoTranslationRepository getAutoTranslationRepository();

    /**
     * ServiceModule's SettingsProvider hands this DatabaseHelper to the book-database and
     * download-settings factories.
     */
    public DatabaseHelper getAccessProvider();

    /**
     * ShareComponent's LibraryProvider reads this ServerConfig for the share repository.
     */
    public ServerConfig getShareHelper();

    /**
     * The ServiceManager returned here feeds the article, services, annotation, sync and bookmark
     * factories through the various Core providers.
     */
    public ServiceManager getAppCore();

    public ErrorCallback getErrorCallback();

    public TrialEligibilityLoader getTrialEligibilityLoader();

    public AuthorizationManager getAuthManager();

    public StringResolver getStringResolver();

    public BundleRepository getBundleRepository();

    public ServerClient getServerClient();

    public AdsRepository getAdsRepository();

    public PermissionChecker getPermissionChecker();

    public ViewFactory getViewFactory();

    public AppNavigator getNavigator();

    public PageSizer getPageSizer();

    public CompositeAnalyticsTracker getAnalyticsTracker();

    /**
     * Returns an AppConfiguration. The account providers in this package pass it on under that
     * type to the featured, connectivity and sync-manager factories.
     */
    public AppConfiguration getAccountSession();

    /**
     * Fills the settings and the analytics tracker of the version checker.
     */
    public void inject(VersionChecker checker);
}
