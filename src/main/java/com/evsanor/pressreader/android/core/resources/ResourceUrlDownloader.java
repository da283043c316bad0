/*
 * Keeps server-provided resource bundles current on local storage and fetches an online settings
 * configuration. download first decides whether any work is due, meaning a bundle is missing or
 * the last check is older than an hour. If so, a background thread fetches the resource list,
 * downloads and unzips each outdated bundle, and records its version per service in a private
 * preferences file. The same preferences hold the last check time and the app version it was made
 * under, so an app update forces a fresh check. A static flag keeps a second run from starting
 * while one is active, and results reach callers through listener callbacks.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.FileUtil;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUrlDownloader {

	private static final String LAST_TIME_CHECKED = "LAST_TIME_CHECKED";
	/**
	 * One hour in milliseconds (3,600,000): the longest gap between checks before a new one is
	 * due, even when everything is present.
	 */
	private static final long CHECK_PERIOD = 1000 * 60 * 60;
	public static final String SETTINGS_RESOURCES_URL_DOWNLOADER = "resource_url_downloader_settings";
	private static final String ONLINE_TOKEN_URL = "http://services.digitalkiosk.example/services/auth/?ticket=%s";
	private static final String SETTINGS_AUTO_TRANSLATION = "http://services.digitalkiosk.example/test/beta/%s/config/";
	private static final String LAST_TIME_CHECKED_VERSION = "LAST_TIME_CHECKED_VERSION";
	public ResourceUrlDownloaderListener listener;
	/**
	 * Static, so it is shared by all instances. While it is true, needDownload reports false and
	 * download skips its immediate callback.
	 */
	private static volatile Boolean sIsDownloading = false;
	/**
	 * Tracks only this instance's settings-config thread, so getSettingsConfigJson does not start
	 * a second one.
	 */
	private volatile boolean mIsSettingsConfigDownloading = false;

	/**
	 * Holds the "config" object from the last settings download, or null until one succeeds.
	 */
	private JSONObject mSettingsConfigJson;

	public interface ResourceUrlDownloaderListener {
		void onError(String message);

		void onResourceDownloaded();
	}

	public ResourceUrlDownloaderListener configDownloadListener;

	public ResourceUrlDownloader() {
		resetTimeOnVersionChanged();
	}

	/**
	 * When the stored version string differs from the running app's, the last check time drops to
	 * 0. The next needDownload then sees far more than an hour elapsed and downloads again.
	 */
	private void resetTimeOnVersionChanged() {
		String currentVersion = getFullVersion();
		SharedPreferences pref = GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
		String lastTimeCheckedVersion = pref.getString(LAST_TIME_CHECKED_VERSION, "");
		if (!lastTimeCheckedVersion.equals(currentVersion)) {
			setLastTimeChecked(0);
			pref.edit().putString(LAST_TIME_CHECKED_VERSION, currentVersion).commit();
		}
	}

	/**
	 * Clearing removes every stored service version, so isDownloadedAll reports false until each
	 * bundle is fetched again.
	 */
	public static void resetAll() {
		SharedPreferences pref = GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
		setLastTimeChecked(0);
	}

	public boolean isDownloadedAll(boolean importantOnly) {
		boolean ret = true;
		SharedPreferences pref = GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
		// A bundle counts only when its files exist and a version has been recorded under its
		// service key. Files on disk without that record still trigger a download.
		ret &= ResourceUrl.DIALOGS.isDownloaded() && pref.contains(ResourceUrl.SERVICE_DIALOGS);
		// Important runs check the dialogs alone.
		if (importantOnly) {
			return ret;
		}
		
		if (GApp.sInstance.getAppConfiguration().isSmartFlowEnabled() || GApp.sInstance.getAppConfiguration().isWebTextView()) {
			ret &= ResourceUrl.ARTICLE_FONTS.isDownloaded() && pref.contains(ResourceUrl.SERVICE_ONLINE_VIEW_FONTS);
			ret &= ResourceUrl.ARTICLE_HTML.isDownloaded() && pref.contains(ResourceUrl.SERVICE_ONLINE_VIEW_FILES);
		}

		if (GApp.sInstance.isPDFSupported()) {
			ret &= ResourceUrl.PDF_FONTS.isDownloaded() && pref.contains(ResourceUrl.PDF_FONTS.service);
		}

				
		return ret;
	}

	/**
	 * Example: versionName 5.2 with versionCode 40 gives "5.2 VersionCode:40". If the package
	 * lookup fails, the app_version string resource is used instead.
	 */
	private static String getFullVersion() {
		try {
			PackageInfo p = GApp.sInstance.getPackageManager().getPackageInfo(GApp.sInstance.getPackageName(), 0);
			return p.versionName + " VersionCode:" + p.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return GApp.sInstance.getString(R.string.app_version);
	}

	private boolean needDownload(boolean important) {
		boolean needDownload = false;
		// While a run is active no new one is needed, and without an active Service nothing is
		// requested.
		if (!sIsDownloading) {
			if (Service.getActive() == null) {
				return false;
			}
			resetTimeOnVersionChanged();
			// Math.abs also treats a clock set far back as an expired period. Example: with
			// everything present, a check 30 minutes ago gives false and one 61 minutes ago gives
			// true, provided the network is up.
			needDownload = !isDownloadedAll(important) || (Math.abs(System.currentTimeMillis() - getLastTimeChecked()) > CHECK_PERIOD);
			needDownload = needDownload && NetworkConnectionChecker.isNetworkAvailable();
		}
		return needDownload;
	}

	/**
	 * Returns the stored language_version string for the resource's service, such as "eng_12", or
	 * an empty string if none was recorded.
	 */
	public static String getDownloadedVersion(ResourceUrl res) {
		SharedPreferences pref = GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
		return pref.getString(res.service, "");
	}

	public void download(final boolean important) {
		final boolean needDownload = needDownload(important);
		if (!needDownload) {
			if (listener != null) {
				try {
					// While a run is in progress, no callback is made here; that run reports
					// through its own instance's listener when it ends.
					if (!sIsDownloading) {
						listener.onResourceDownloaded();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// Set before the thread starts, so calls arriving meanwhile see a run in progress.
		sIsDownloading = true;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, ResourceUrl> items = PRRequests.getResourceUrl();
					SharedPreferences pref = GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);

					for (ResourceUrl res : items.values()) {
						// Article HTML and fonts apply only with smart flow or web text view
						// enabled, and are left for non-important runs.
						if ((res.service.equals(ResourceUrl.SERVICE_ONLINE_VIEW_FILES) || res.service.equals(ResourceUrl.SERVICE_ONLINE_VIEW_FONTS))) {
							if (!(GApp.sInstance.getAppConfiguration().isSmartFlowEnabled() || GApp.sInstance.getAppConfiguration().isWebTextView())) {
								continue;
							} else if (important) {
								continue;
							}
						}
						
						// PDF fonts likewise need PDF support and are skipped on important runs.
						if (ResourceUrl.PDF_FONTS.service.equalsIgnoreCase(res.service)) {
							if (!GApp.sInstance.isPDFSupported()) {
								continue;
							} else if (important) {
								continue;
							}
						}

						// Example: language "eng" and server version "12" give "eng_12", so
						// switching the device language makes each language-dependent bundle
						// download again.
						String currentVersion = Locale.getDefault().getISO3Language() + "_" + res.version;
						
						// PDF fonts are not language specific
						if (res.service.equalsIgnoreCase(ResourceUrl.PDF_FONTS.service)) {
							// Gives "_12" for version 12, so a language change does not refetch
							// these fonts.
							currentVersion = "_" + res.version;
						}
												
						String downloadedVersion = pref.getString(res.service, "");
						if (!currentVersion.equals(downloadedVersion) || !res.isDownloaded()) {
							// URLs are tried in order. The first one answering 200 is unpacked and
							// recorded and the loop breaks, while any other status code moves on
							// to the next URL.
							for (String url : res.url) {
								HttpGet httpRequest = new HttpGet(url);
								DefaultHttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(httpRequest);

								if (response.getStatusLine().getStatusCode() == 200) {
									File file = File.createTempFile(res.service, "zip", DataStorageHelper.getCacheDir());
									try {
										FileOutputStream fos = new FileOutputStream(file);
										response.getEntity().writeTo(fos);
										fos.close();
										FileUtil.unzip(file, res.getDirectory(), false);
									} catch (IOException e) {
										// If the device lacks room for the response body and a
										// listener is set, the whole run stops with a no-space
										// error and no success callback.
										long freeDev = DataStorageHelper.getAvailableSpace(DataStorageHelper.getDataDir(true));
										if (freeDev < response.getEntity().getContentLength() && listener != null) {
											listener.onError(GApp.sInstance.getString(R.string.dlg_no_space_on_device));
											return;
										}
									} finally {
										// The temporary zip is removed whether unpacking worked or
										// not.
										file.delete();
									}
									pref.edit().putString(res.service, currentVersion).commit();
									break;
								}
							}
						}
					}
					// The check time moves forward only when the server returned at least one
					// resource, so an empty list leaves the next call free to try again.
					if (!items.isEmpty()) {
						setLastTimeChecked(System.currentTimeMillis());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(GApp.sInstance.getString(R.string.error_connection));
						return;
					}
				} finally {
					// Cleared on every exit path, including the early returns, so later calls can
					// start a new run.
					sIsDownloading = false;
				}
				if (listener != null) {
					try {
						listener.onResourceDownloaded();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Runs at the lowest thread priority, so this background work yields to other threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void downloadSettingsConfig() {
		// Without smart flow nothing is started and configDownloadListener is never called.
		if(GApp.sInstance.getAppConfiguration().isSmartFlowEnabled()){
			// Raised before the thread starts, so getSettingsConfigJson does not launch a
			// duplicate download.
			mIsSettingsConfigDownloading = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					mSettingsConfigJson = downloadSettingsAutoTranslation();
					mIsSettingsConfigDownloading = false;
					if (configDownloadListener != null) {
						configDownloadListener.onResourceDownloaded();
					}
				}
			});
			thread.start();
		}
	}

	public boolean isSettingsConfigDownloading() {
		return mIsSettingsConfigDownloading;
	}

	public JSONObject getSettingsConfigJson() {
		// Lazily starts a background download when nothing is held and none is running. The
		// current value, possibly still null, returns at once, and configDownloadListener signals
		// when the download ends.
		if (mSettingsConfigJson == null && !mIsSettingsConfigDownloading) {
			downloadSettingsConfig();
		}
		return mSettingsConfigJson;
	}

	/**
	 * Blocking call. The cached onlineconfig.json in the cache dir is read first. Then, with
	 * network and a non-empty online token, a fresh copy replaces both the cache file and the
	 * result. Read, parse and network errors are ignored, so the cached value or null remains.
	 */
	public static JSONObject downloadSettingsAutoTranslation() {
		JSONObject result = null;
		File file = new File(DataStorageHelper.getCacheDir(), "onlineconfig.json");

		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				result = new JSONObject(FileUtil.readStream(fis).toString());
				fis.close();
			} catch (JSONException e) {
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}

		if (NetworkConnectionChecker.isNetworkAvailable()) {
			String token = PRRequests.getOnlineToken();
			if (!TextUtils.isEmpty(token)) {
				String url = ResourceUrl.ONLINE_SERVICES.getConfig(token);

				HttpGet httpRequest = new HttpGet(url);
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(httpRequest);
					if (response.getStatusLine().getStatusCode() == 200) {
						String s = EntityUtils.toString(response.getEntity());
						FileUtil.writeToFile(s, file);
						result = new JSONObject(s);
					}
				} catch (Exception e) {
				}
			}
		}

		if (result != null) {
			try {
				// Example: a body {"config":{...}} yields the inner object; without a "config" key
				// the result becomes null.
				result = result.getJSONObject("config");
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Zero when no check was ever recorded.
	 */
	private static long getLastTimeChecked() {
		return GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE).getLong(LAST_TIME_CHECKED, 0);
	}

	private static void setLastTimeChecked(long time) {
		GApp.sInstance.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE).edit().putLong(LAST_TIME_CHECKED, time).commit();
	}
}
