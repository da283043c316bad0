/*
 * Shows HTML in a WebView, loaded either from a file path or from a raw resource, and keeps its
 * own back stack of loaded pages. Each loadPage overload pushes a history entry and then loads the
 * content; goBack drops the current entry and reloads the previous one through loadPage. When a
 * page finishes, the page's ResourceManager.init is called with the device language. An optional
 * WebViewDialogController receives script calls through the jwindow bridge and decides whether
 * links open externally.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Stack;

public class WebViewDialogLayout extends RelativeLayout
{

	/**
	 * Bridge exposed to page script as "jwindow"; call forwards the url to the controller and does
	 * nothing once release has cleared it.
	 */
	private class Jwindow
	{
		public void call(String url)
		{
			if (webViewController != null)
			{
				webViewController.onCallInvoked(url);
			}
		}
	}

	/**
	 * One back-stack entry: loadPage(String) sets only mUrl and loadPage(int) sets only
	 * mResourceId, so goBack tells them apart by whether mUrl is null.
	 */
	private static class WebViewHistoryItem
	{

		public String mUrl;
		public int mResourceId;
	}

	private Stack<WebViewHistoryItem> mWebViewHistory = new Stack<WebViewDialogLayout.WebViewHistoryItem>();

	private WebViewDialogController webViewController;

	private ProgressBar mProgressBar;

	private WebView mWebView;

	public View mWebviewDialogLayoutRoot;

	Jwindow jwindow = new Jwindow();

	public WebViewDialogLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.webview_dialog_layout, this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);

		mWebviewDialogLayoutRoot = findViewById(R.id.layout_root);
		
		mWebView = (WebView) findViewById(R.id.webView);
		removeHardwareAcceleration11();
		// Alpha is zero, so the WebView background is fully transparent.
		mWebView.setBackgroundColor(0x00FFFFFF);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(jwindow, "jwindow");
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Passes the first two letters of the device language code, e.g. "en", to the
				// page's ResourceManager.init.
				mWebView.loadUrl("javascript:ResourceManager.init('" + Locale.getDefault().getLanguage().substring(0, 2) + "')");
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean returnValue = false;
				// External redirection needs a controller, its redirectToExternalBrowser flag on
				// and a non-empty url; otherwise the WebView's default handling decides.
				if (webViewController != null && webViewController.redirectToExternalBrowser && url != null && url.length() != 0)
				{
					if (!(url.trim().toLowerCase().startsWith("http") || url.trim().toLowerCase().startsWith("www")))
					{
						url = "http://" + url;
					}
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getContext().startActivity(i);
					// Returning true keeps the WebView from loading the url itself, since the
					// ACTION_VIEW intent has already handed it on.
					returnValue = true;
				}
				else
				{
					returnValue = super.shouldOverrideUrlLoading(view, url);
				}
				return returnValue;
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void removeHardwareAcceleration11()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void showProgress(boolean show)
	{
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		mWebView.setEnabled(!show);
	}

	public void setWebViewDialogController(WebViewDialogController webViewController)
	{
		this.webViewController = webViewController;
	}

	/**
	 * load text or html page by script full path ex: /sdcard/scripts/index.html
	 * 
	 * @param scriptFullPath
	 */
	public void loadPage(String scriptFullPath)
	{
		WebViewHistoryItem historyItem = new WebViewHistoryItem();
		historyItem.mUrl = scriptFullPath;
		mWebViewHistory.push(historyItem);
		mWebView.loadUrl("file://" + (scriptFullPath.startsWith("/") == true ? "" : "/") + scriptFullPath);
	}

	/**
	 * Load resource page ex: R.raw.index
	 * 
	 * @param resourceId
	 */
	public void loadPage(int resourceId)
	{
		// A resource id of 0 is ignored: nothing is pushed or loaded.
		if (resourceId != 0)
		{
			StringBuilder builder = new StringBuilder();
			InputStreamReader in = null;
			// A read failure is only printed; whatever was read, possibly nothing, is still pushed
			// and loaded below.
			try
			{
				in = new InputStreamReader(getResources().openRawResource(resourceId));
				char[] buffer = new char[32 * 1024];
				int readCount = -1;
				while ((readCount = in.read(buffer)) != -1)
				{
					builder.append(buffer, 0, readCount);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			WebViewHistoryItem historyItem = new WebViewHistoryItem();
			historyItem.mResourceId = resourceId;
			mWebViewHistory.push(historyItem);
			// The base URL lets relative links in the resource HTML resolve against the app's
			// assets folder.
			mWebView.loadDataWithBaseURL("file:///android_asset/", builder.toString(), "text/html", "utf-8", null);
		}
	}

	public void release()
	{
		if (mWebView != null)
		{
			// The client is removed first so the blank page below does not trigger onPageFinished
			// and its ResourceManager.init call.
			mWebView.setWebViewClient(null);
			mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		}

		if (webViewController != null)
		{
			webViewController.release();
		}

		// Dropping the controller makes a repeated release skip it and turns jwindow.call into a
		// no-op.
		webViewController = null;
	}

	@Override
	public void onDetachedFromWindow()
	{
		release();
		super.onDetachedFromWindow();
	}

	public boolean goBack()
	{
		boolean returnValue = false;
		// Needs two or more entries. Both current and previous are popped because loadPage pushes
		// the previous one again, e.g. [A, B, C] becomes [A, B] with B loaded; a single entry
		// returns false.
		if (mWebViewHistory.size() > 1)
		{
			returnValue = true;
			mWebViewHistory.pop();
			WebViewHistoryItem item = mWebViewHistory.pop();
			if (item.mUrl != null)
			{
				loadPage(item.mUrl);
			}
			else
			{
				loadPage(item.mResourceId);
			}
		}
		return returnValue;
	}
}
