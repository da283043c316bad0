/*
 * An Application base class that stores itself in a static field when constructed and lazily
 * builds shared services through synchronized getters backed by overridable factory methods.
 * Subclasses must supply the page controller and may replace any other factory. onCreate logs
 * package and configuration details, then runs a one-time initialization of the handler holder and
 * data storage.
 */
package com.evsanor.pressreader.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapterBase;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapterBase;

public abstract class GAppBase extends Application {

	/**
	 * Assigned in the constructor, so it is available to code running after the Application object
	 * exists, even before onCreate.
	 */
	public static GAppBase sInstance;

	private UserNotification userNotification;
	private AppConfigurationBase appConfiguration;
	private AccountController accountController;
	private NewspaperDbAdapterBase newspaperDbAdapter;
	private NewspapersToCountriesDbAdapterBase newspapersToCountriesDbAdapter;
	private PageControllerBase pageController;

	public GAppBase() {
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("GApp", "onCreate. " + getClass().getName());
		Log.d("GApp",
				"Package:" + getApplicationInfo().packageName + " VersionName:"
						+ pi.versionName + " VersionCode:" + pi.versionCode);
		// This call is the first use of getAppConfiguration here, so the configuration is created
		// before AppInitHelper runs.
		Log.d("GApp",
				"Database name:" + getAppConfiguration().getDatabaseName()
						+ " Preferences:"
						+ getAppConfiguration().getUseInternalMemory());
		// Runs last so the package information and configuration are logged before initialization.
		AppInitHelper.init(this);
	}

	/**
	 * synchronized makes concurrent first calls share one instance; later calls return the cached
	 * object. The other getters below follow the same pattern.
	 */
	public synchronized UserNotification getUserNotification() {
		if (userNotification == null) {
			userNotification = createUserNotification();
		}
		return userNotification;
	}

	public synchronized AppConfigurationBase getAppConfiguration() {
		if (appConfiguration == null) {
			appConfiguration = createAppConfiguration();
		}
		return appConfiguration;
	}

	public synchronized AccountController getAccountController() {
		if (accountController == null) {
			accountController = createAccountController();
		}
		return accountController;
	}

	public synchronized NewspaperDbAdapterBase getNewspaperDbAdapter() {
		if (newspaperDbAdapter == null) {
			newspaperDbAdapter = createNewspaperDbAdapter();
		}
		return newspaperDbAdapter;
	}

	public synchronized NewspapersToCountriesDbAdapterBase getNewspapersToCountriesDbAdapter() {
		if (newspapersToCountriesDbAdapter == null) {
			newspapersToCountriesDbAdapter = createNewspapersToCountriesDbAdapter();
		}
		return newspapersToCountriesDbAdapter;
	}	
	
	public synchronized PageControllerBase getPageController() {
		if (pageController == null) {
			pageController = createPageController();
		}
		return pageController;
	}
	
	protected NewspapersToCountriesDbAdapterBase createNewspapersToCountriesDbAdapter() {
		return new NewspapersToCountriesDbAdapter();
	}
	
	protected NewspaperDbAdapterBase createNewspaperDbAdapter() {
		return new NewspaperDbAdapter();
	}

	protected UserNotification createUserNotification() {
		return new UserNotification();
	}

	protected AppConfigurationBase createAppConfiguration() {
		return new AppConfigurationBase();
	}

	protected AccountController createAccountController() {
		return new AccountController();
	}

	/**
	 * This is the only factory without a default, so every concrete subclass must build its own
	 * page controller.
	 */
	protected abstract PageControllerBase createPageController();

	/**
	 * mInstance records that initialization has happened; later init calls do nothing.
	 */
	private static class AppInitHelper {
		private static AppInitHelper mInstance;

		public static void init(Context context) {
			if (context == null) {
				// A null context falls back to the application instance stored by the constructor.
				context = GAppBase.sInstance;
			}
			if (mInstance == null) {
				Log.i("PRAndroid", context.getString(R.string.app_name)
						+ " v" + context.getString(R.string.app_version)
						+ " has started.");
				HandlerHolder.init();
				
				DataStorageHelper.create();
				mInstance = new AppInitHelper();
			}
		}
	}
}
