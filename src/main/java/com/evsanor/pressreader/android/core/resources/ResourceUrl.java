/*
 * Describes one downloadable resource bundle: its service name, server version, candidate URLs,
 * and the local folder and marker document that show it is present. Subclasses change how presence
 * is checked or which files are served. PDF fonts need a non-empty folder, dialogs need two
 * billboard pages and may sit one folder deeper, and online services build request URLs from their
 * first URL. The shared static instances give the rest of the app fixed handles for checking each
 * bundle on disk.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceUrl {

	public static final String SERVICE_ONLINE_SERVICES = "online-view";
	public static final String SERVICE_ONLINE_VIEW_FILES = "online-view-files";
	public static final String SERVICE_ONLINE_VIEW_FONTS = "online-view-fonts";
	public static final String SERVICE_MAP_FILES = "pdf-fonts-files";
	public static final String SERVICE_STRINGS = "strings";
	public static final String SERVICE_DIALOGS = "dialogs";

	public static final ResourceUrl ARTICLE_HTML = new ResourceUrl(SERVICE_ONLINE_VIEW_FILES);

	public static final ResourceUrl ARTICLE_FONTS = new ResourceUrl(SERVICE_ONLINE_VIEW_FONTS);

	public static final DialogResourceUrl DIALOGS = new DialogResourceUrl(SERVICE_DIALOGS);

	public static final PDFFontsResourceUrl PDF_FONTS = new PDFFontsResourceUrl();

	public static final OnlineServices ONLINE_SERVICES = new OnlineServices();
	/**
	 * Candidate download URLs, tried in order by the downloader until one answers with status 200.
	 */
	public List<String> url = new ArrayList<String>();
	public String service = "";
	public String version = "";

	public String folderName;
	public String documentName;

	/**
	 * The fonts service shares the online-view-files folder and is marked by a "fonts" entry
	 * inside it, while the files service is marked by its main HTML page. Any other service has no
	 * marker document, so only its folder is checked.
	 */
	public ResourceUrl(String service) {
		this.service = service;
		this.folderName = service;
		if (SERVICE_ONLINE_VIEW_FONTS.equalsIgnoreCase(service)) {
			this.folderName = SERVICE_ONLINE_VIEW_FILES;
			this.documentName = "fonts";
		} else if (SERVICE_ONLINE_VIEW_FILES.equalsIgnoreCase(service)) {
			this.documentName = "ftvhtmlmain.html";
		}
	}

	public ResourceUrl(String service, String version) {
		this(service);
		this.version = version;
	}

	public File getDirectory() {
		return new File(DataStorageHelper.getDataDir(true), folderName);
	}

	/**
	 * Example: for ARTICLE_FONTS this tests online-view-files/fonts under the data dir, while a
	 * plain ResourceUrl for SERVICE_STRINGS has no marker, so any existing strings folder counts
	 * as downloaded.
	 */
	public boolean isDownloaded() {
		if (!TextUtils.isEmpty(documentName)) {
			return new File(getDirectory(), documentName).exists();
		}
		return getDirectory().exists();
	}

	public static class PDFFontsResourceUrl extends ResourceUrl {

		public PDFFontsResourceUrl() {
			super(SERVICE_MAP_FILES);
		}
		
		@Override
		public boolean isDownloaded() {
			File pdfFontDirectory = getDirectory();
			// list() gives null when the path is not a readable directory, and the check below
			// treats that as not downloaded.
			String filesArray[] = pdfFontDirectory.list(); 
							
			return (pdfFontDirectory.exists() && filesArray != null && filesArray.length > 0);
		}
	}

	public static class DialogResourceUrl extends ResourceUrl {

		/**
		 * Key and file name of the private preferences holding the free-trial check value.
		 */
		private static final String SETTINGS_CHECK_FREE_TRIAL = "checkfreetrial";
		private static final String SETTINGS = "WebViewDialog";

		private static final String DOCUMENT_NAME = "alert%s.html";

		// Falls back to the "dialogs_new" subfolder when the archive was unpacked into it
		@Override
		public File getDirectory() {
			File result = super.getDirectory();
			if (!new File(result, "platformAdapter.js").exists()) {
				if (new File(result, "dialogs_new/platformAdapter.js").exists()) {
					result = new File(result, "dialogs_new");
				}
			}
			return result;
		}

		/**
		 * Example: dialogId 3 gives alert3.html in the resolved dialog directory.
		 */
		public File getStartDocument(int dialogId) {
			return new File(getDirectory(), String.format(DOCUMENT_NAME, dialogId));
		}

		public File getTrial24Dialog() {
			return getStartDocument(1);
		}

		public File getBanner() {
			return new File(getDirectory(), "mylibrary-billboard.html");
		}

		public File getBannerNext() {
			return new File(getDirectory(), "mylibrary-billboard-next.html");
		}

		public File getLearnMoreOnline() {
			return new File(getDirectory(), "alert_learn_more.html");
		}

		public File getRegistrationConfirmation() {
			return new File(getDirectory(), "alert_reg_confirmation.html");
		}

		public File getLearnMoreOffline() {
			return new File(getDirectory(), "_alert_learn_more.html");
		}

		public File getStartDocumentOffline() {
			return new File(getDirectory(), "_alert3.html");
		}

		public DialogResourceUrl(String service) {
			super(service);
		}

		@Override
		public boolean isDownloaded() {
			// Both billboard pages must exist; no other dialog page is checked.
			return (getBanner().exists() && getBannerNext().exists());
		}

		/**
		 * Reads an int kept in the private "WebViewDialog" preferences, returning defValue when
		 * none was saved.
		 */
		public int getLastCheckFreeTrial(int defValue) {
			SharedPreferences settings = GApp.sInstance.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
			return settings.getInt(SETTINGS_CHECK_FREE_TRIAL, defValue);
		}

		/**
		 * commit() writes synchronously, so the value is stored when this returns.
		 */
		public void setLastCheckFreeTrial(int value) {
			GApp.sInstance.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
					.putInt(SETTINGS_CHECK_FREE_TRIAL, value).commit();
		}
	}

	public static class OnlineServices extends ResourceUrl {

		public OnlineServices() {
			super(ResourceUrl.SERVICE_ONLINE_SERVICES);
			url.add("http://services.digitalkiosk.example/services/");
		}

		/**
		 * The first URL, added by the constructor, is the base for each request built below.
		 */
		public String getBaseUrl() {
			return url.get(0);
		}

		public String getTokenUrl(String ticket) {
			return getBaseUrl() + String.format("auth/?ticket=%s", ticket);
		}

		/**
		 * Example: token "abc" yields the base URL followed by "abc/config/".
		 */
		public String getConfig(String token) {
			return getBaseUrl() + String.format("%s/config/", token);
		}
	}

	public static class StringResourceUrl extends ResourceUrl {
		public StringResourceUrl() {
			super(ResourceUrl.SERVICE_STRINGS);
			// Set after the super constructor, so isDownloaded tests for string.zip inside the
			// strings folder.
			documentName = "string.zip";
		}
	}
}
