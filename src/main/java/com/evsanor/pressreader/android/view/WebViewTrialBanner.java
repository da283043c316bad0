/*
 * Shows a trial banner page from a local file in a transparent, non-scrolling WebView and reports
 * its events to a WebViewTrialBannerListener. create picks the banner from account status, records
 * a one-time analytics view and loads the file only when it changed. The loaded page then calls
 * the Jwindow bridge to fetch the remaining trial time or report button clicks. The context must
 * be an Activity, since page callbacks cast it to check isFinishing.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.AccountStatus;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class WebViewTrialBanner extends WebView
{

	private WebViewTrialBannerListener mListener;
	private Context mContext;
	private File mBannerFileOld;

	public WebViewTrialBanner(Context context, WebViewTrialBannerListener listener)
	{
		super(context);
		this.mListener = listener;
		this.mContext = context; 
		getSettings().setJavaScriptEnabled(true);
		// mJwindow and mJavaInterfaceName are declared below the constructor, but field
		// initializers run before its body, so both are already set here.
		addJavascriptInterface(mJwindow, mJavaInterfaceName);
		setBackgroundColor(Color.TRANSPARENT);
		setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View v, final MotionEvent event)
			{
				// Consumes move events so dragging cannot scroll the banner; other touches still
				// reach the page.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false); 
		prepareBanner();
		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				if (!((Activity) mContext).isFinishing())
				{
					WebViewTrialBanner.this.loadUrl("javascript:ResourceManager.init('" + Locale.getDefault().getLanguage().substring(0, 2) + "')");
					mListener.onPageFinished();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation is blocked by returning true; a url containing "java:close"
				// also hides the banner, notifies onTrialEnd and stores the setting that hides the
				// library banner.
				if(url.contains("java:close"))
				{
					setVisibility(View.GONE);
					mListener.onTrialEnd();
					GApp.sInstance.getUserSettings().setHideMyLibraryBanner(true);
				}
				return true;
			}

			
		}); 
	}

	private Jwindow mJwindow = new Jwindow();
	private String mJavaInterfaceName = "Jwindow";

	private class Jwindow
	{

		public void requestTimeChange()
		{
			Date trialEndDate = AccountStatus.getTrialEndDate();

			if (trialEndDate != null && !((Activity) mContext).isFinishing())
			{
				long trialEndTime = trialEndDate.getTime();
				long timeLeft = trialEndTime - System.currentTimeMillis();
				// With under a minute left the listener is told the trial ended, but the time is
				// still sent to the page below.
				if (timeLeft < 1000 * 60)
				{
					mListener.onTrialEnd();
				}
				// Converts milliseconds to whole minutes, keeps the part within one day and splits
				// hours and minutes into four digits, e.g. 25 h 7 min is 1507 min, 67 after the
				// modulo, giving setTime(0,1,0,7).
				timeLeft /= 1000 * 60;
				timeLeft %= 24 * 60;

				int minutes = (int) (timeLeft % 60);
				int hours = (int) ((timeLeft / 60) % 60);

				int[] arr = new int[4];
				arr[0] = hours / 10;
				arr[1] = hours - arr[0] * 10;
				arr[2] = minutes / 10;
				arr[3] = minutes - arr[2] * 10;

				WebViewTrialBanner.this.loadUrl("javascript:setTime(" + arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3] + ")");
			}
		}

		public void learnmorebtnClick()
		{
			mListener.onLearnMoreClick();
		}

		public void registerbtnClick()
		{
			mListener.onRegisterClick();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void prepareBanner()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void create(boolean forceLoad)
	{
		File bannerFile = null;

		// A trial ending in under a minute, or already past, hides the banner and notifies the
		// listener without loading anything.
		if(AccountStatus.getTrialEndDate() != null)
		{
			long timeLeft = AccountStatus.getTrialEndDate().getTime() - System.currentTimeMillis();
			if(timeLeft < 60 * 1000)
			{
				setVisibility(View.GONE);
				mListener.onTrialEnd();
				return;
			}
		}
		
		if (AccountStatus.getCachedIsFreeTrial())
		{
			// A free-trial user who has read items, or whose library holds any item that is not
			// advice, gets the next banner; everyone else falls through to the default one.
			if(AccountStatus.getHasReadItems()) 
			{
				bannerFile = ResourceUrl.DIALOGS.getBannerNext();
			}
			else
			{
				Iterator<MyLibraryItem> itr = MyLibraryItem.getItems().iterator();
				while(itr.hasNext())
				{
					MyLibraryItem item = itr.next();
					if(!item.isAdvice())
					{
						bannerFile = ResourceUrl.DIALOGS.getBannerNext();
						break;
					}
				}
			}
		}
		
		if(bannerFile == null) 
		{
			bannerFile = ResourceUrl.DIALOGS.getBanner();
			trackAndSave("select_source_track", "/trial/select_source");
		}
		else
		{
			trackAndSave("special_offer_track", "/trial/special_offer");
		}
		
		// Reloads only when forced, on first use, or when the chosen file differs from the last
		// one loaded, so repeated calls keep the current page.
		if(forceLoad || mBannerFileOld == null || !bannerFile.equals(mBannerFileOld))
		{
			mBannerFileOld = bannerFile;
			loadUrl("file://" + (bannerFile.getAbsolutePath().startsWith("/") ? "" : "/") + bannerFile.getAbsolutePath());
		}
	}

	private void trackAndSave(String variableName, String appView)
	{
		SharedPreferences customPrefs = GApp.sInstance.getUserSettings().getCustom();
		
		// Each key logs its analytics view once; the flag is then committed to the custom
		// preferences so later calls skip it.
		if(!customPrefs.getBoolean(variableName, false))
		{ 
			GoogleAnalytics.view(appView);
			customPrefs.edit().putBoolean(variableName, true).commit();
		}
	}

	/**
	 * onTrialEnd can arrive more than once: from create, from each requestTimeChange with under a
	 * minute left, and from the close link.
	 */
	public interface WebViewTrialBannerListener
	{
		void onTrialEnd();

		void onPageFinished();
		
		void onLearnMoreClick();

		void onRegisterClick();
	}
}
