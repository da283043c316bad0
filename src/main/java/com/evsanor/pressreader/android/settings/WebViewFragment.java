/*
 * Shows a web page inside a settings screen using WebViewerLayout. The fragment reads its
 * arguments for an optional title string resource, which is formatted with the app name, and for
 * either a URL or a resource id. It loads the URL or resource shortly after the view is created.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.WebViewerLayout;

@TargetApi(11)
public class WebViewFragment extends PreferenceFragment {

	public static final String EXTRA_URL = "WEB_URL";
	public static final String EXTRA_TITLE_ID = "WEB_TITLE_ID";
	public static final String EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID";

	private WebViewerLayout view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = new WebViewerLayout(getActivity(), null);

		final Bundle bundle = getArguments();

		if (bundle != null) {
			final String url = bundle.getString(WebViewFragment.EXTRA_URL);

			final int titleID = bundle.getInt(WebViewFragment.EXTRA_TITLE_ID, 0);
			
			if(titleID != 0) {
				// The title resource is treated as a format string, with the app name passed in as
				// its argument.
				final String title = getString(titleID, getString(R.string.app_name));
				
				if(title != null)
					view.setTitle(title);
			}

			loadPage(url, bundle.getInt(WebViewFragment.EXTRA_RESOURCE_ID, 0));
		}

		return view;
	}

	private void loadPage(final String url, final int resId) {
		Handler handler = new Handler();
		// Loading runs 500 ms later on this thread's handler. A non-empty URL wins; otherwise the
		// resource id is loaded, and that id defaults to 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(url)) {
					view.loadExternalResource(url);
				} else {
					view.loadInternalResource(resId);
				}
			}
		}, 500);
	}
}
