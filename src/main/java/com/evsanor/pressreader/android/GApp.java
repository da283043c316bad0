package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.PageControllerBase;
import com.evsanor.pressreader.android.core.UserSettings;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;

import ep.odyssey.PdfDocument;

/**
 * The application's instance holder for the code that reads GApp.sInstance. The one Application
 * class of the manifest, PressReaderApplication, extends this class, so sInstance is that
 * application, set in the constructor before onCreate.
 */
public abstract class GApp extends GAppBase {

	/** Delay before a closed PDF document's native memory is freed, so running renders can stop. */
	private static final long PDF_RELEASE_DELAY_MS = 2000;

	public static GApp sInstance;

	private UserSettings userSettings;
	private ResourceUrlDownloader resourceUrlDownloader;
	private TrialController trialController;
	private Handler mainHandler;

	public GApp() {
		sInstance = this;
	}

	public synchronized UserSettings getUserSettings() {
		if (userSettings == null) {
			userSettings = new UserSettings();
		}
		return userSettings;
	}

	public synchronized ResourceUrlDownloader getResourceUrlDownloader() {
		if (resourceUrlDownloader == null) {
			resourceUrlDownloader = new ResourceUrlDownloader();
		}
		return resourceUrlDownloader;
	}

	public synchronized TrialController getTrialController() {
		if (trialController == null) {
			trialController = new TrialController();
		}
		return trialController;
	}

	@Override
	protected PageControllerBase createPageController() {
		return new PageController();
	}

	public boolean isPDFSupported() {
		return PdfDocument.isPDFSupported();
	}

	/** Frees the document on the main thread after a delay. */
	public void releasePdfDocumentDelayed(final PdfDocument doc) {
		if (doc == null) {
			return;
		}
		synchronized (this) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.postDelayed(doc::requestRelease, PDF_RELEASE_DELAY_MS);
	}

	/** Options for decoding page bitmaps; purgeable ones may be dropped and decoded again. */
	@SuppressWarnings("deprecation")
	public BitmapFactory.Options createBitmapFactoryOptions(boolean purgeable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = purgeable;
		options.inInputShareable = purgeable;
		return options;
	}

	/** Brings the application resources, which the old activities read, to the activity's configuration. */
	@SuppressWarnings("deprecation")
	public void prepareResources(Activity activity) {
		Resources resources = getResources();
		Configuration config = new Configuration(activity.getBaseContext().getResources().getConfiguration());
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** The server changed: the resources checked against the old server are checked again. */
	public void serviceWasChanged() {
		ResourceUrlDownloader.resetAll();
	}
}
