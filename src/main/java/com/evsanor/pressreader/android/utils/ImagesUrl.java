/*
 * Fetches the images base URL and version from the server and caches them in a process-wide
 * singleton. get() loads lazily under double-checked locking, and reset() drops the cache so the
 * next get() reloads.
 */
package com.evsanor.pressreader.android.utils;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.HttpRequestHelper;

public class ImagesUrl {
	
	/**
	 * volatile so a thread reading outside the lock sees a fully published instance.
	 */
	private static volatile ImagesUrl instance = null;
	private static final Object locker = new Object();
	
	private String mUrl;
	private String mVersion;
	
	public String getUrl() {
		return mUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	private boolean isValid() {
		return !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mVersion);
	}

	private ImagesUrl() {
		
	}
	
	public static ImagesUrl get() {
		ImagesUrl i = instance;
		if(i == null) {
			synchronized(locker) {
				i = instance;
				if(i == null) {
					i = load();
					// Only a result with both URL and version is cached; otherwise get() returns
					// null and the next call retries.
					if(i.isValid()) {
						instance = i;
					} else {
						i = instance;
					}
				}
			}
		}
		return i;
	}
	
	public static void reset() {
		synchronized(locker) {
			instance = null;
		}
	}
	
	private static ImagesUrl load() {
		final ImagesUrl result = new ImagesUrl();
		HttpRequestHelper requestHelper = new HttpRequestHelper("get-images-url");
		Element root = requestHelper.getResponseElement();
		Element imagesUrl = root.getChild("images-url");

		// relative paths are resolved against the styles cache host
		imagesUrl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A body starting with "/" gets the styles host prepended; any other value is
				// stored as is.
				result.mUrl = (body.startsWith("/") ? "http://cache-styles.example" : "") + body;
			}
		});
		root.getChild("images-version").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						result.mVersion = body;
					}
				});

		try {
			requestHelper.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			// On any request failure these defaults fill both fields, so the result counts as
			// valid and gets cached.
			result.mUrl = "http://cache-styles.example/res/v480/images/";
			result.mVersion = "480";
		}
		
		return result;
	}
	
}
