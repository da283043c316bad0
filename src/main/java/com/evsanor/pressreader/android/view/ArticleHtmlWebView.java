/*
 * Wraps a WebView and a PageSliderHTMLPreview, inflated from one layout, in a LinearLayout and
 * hands both to an ArticleHtmlController created in init. Setting a non-null controller
 * immediately calls invokeStartLoad, so init must follow construction. On detach the page is
 * blanked and the controller is recycled and dropped.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.pageslider.PageSliderHTMLPreview;

/**
 * Custom WebView+controller wrapper to support HTML articles
 * 
 */
public class ArticleHtmlWebView extends LinearLayout {


	public WebView mWebView;
	public PageSliderHTMLPreview article_html_preview;
	
	private ArticleHtmlController mController;
		
	public ArticleHtmlWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.article_html_webview_layout, this);
		
		mWebView = (WebView)findViewById(R.id.article_html_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.WHITE);
		
		article_html_preview = (PageSliderHTMLPreview)findViewById(R.id.article_html_preview);
		
		article_html_preview.setText(context.getString(R.string.btn_text_page_view));

	}
		
	/**
	 * The drawing cache is turned on before the controller is built. The new controller starts
	 * loading straight away through setArticleController.
	 */
	public void init(MyLibraryItem mItem, Issue mLayout, ArticleHtmlController.Listener listener) {
		mWebView.setDrawingCacheEnabled(true);
    	ArticleHtmlController articleHtmlController = new ArticleHtmlController(mWebView, article_html_preview, mItem, mLayout);
    	articleHtmlController.setListener(listener);
    	setArticleController(articleHtmlController);
	}
	
	public ArticleHtmlController getArticleController() {
		return mController;
	}
	
	/**
	 * A null controller is stored without starting a load. Any non-null one gets invokeStartLoad
	 * at once, even if it was started before.
	 */
	public void setArticleController(ArticleHtmlController controller) {
		mController = controller;
		if (mController != null) {
			mController.invokeStartLoad();
		}
	}
		
	@Override
	public void onDetachedFromWindow() {
		if (mWebView != null) {
			// The client is removed before the blank page loads, so that load reaches no callbacks
			// of the old client.
			mWebView.setWebViewClient(null);
			mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		}
		if (mController != null) {
			mController.recycle();
			// Cleared so getArticleController returns null after detach. The callers in
			// ArticleHtmlWebViewRoot check for that null.
			mController = null;
		}
		super.onDetachedFromWindow();
	}
}
