package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.evsanor.pressreader.android.view.WebViewerLayout;

/**
 * Shows either an external URL or an internal resource. Title resources are formatted with the app
 * name.
 */
public class WebViewer extends BaseActivity {
	public static final String EXTRA_URL = "WEB_URL";
	public static final String EXTRA_TITLE_ID = "WEB_TITLE_ID";
	public static final String EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID";
	
	private WebViewerLayout webViewerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
        
		webViewerLayout = new WebViewerLayout(this, null);
		webViewerLayout.listener = new WebViewerLayout.Listener() {
			@Override
			public void updateTitle(String title) {
				WebViewer.this.setTitle(title);
			}
			
		};
        setContentView(webViewerLayout);
		
	    final String url = getIntent().getStringExtra(EXTRA_URL);
	    final int titleId = getIntent().getIntExtra(EXTRA_TITLE_ID, 0);
	    if (titleId != 0){
	    	String title = getString(titleId, getString(R.string.app_name));
	    	if (title != null)
	    		webViewerLayout.setTitle(title);
	    }
		
	    // A non-empty URL takes precedence. Otherwise the resource id is loaded, which is 0 when
	    // the extra is absent.
	    if (!TextUtils.isEmpty(url))
	    	webViewerLayout.loadExternalResource(url);
	    else
	    	webViewerLayout.loadInternalResource(getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0));
	}
	
    public void onShowPrevBtnClicked(View view) {
    	webViewerLayout.onShowPrevBtnClicked(view);
    }

    public void onShowNextBtnClicked(View view) {
    	webViewerLayout.onShowNextBtnClicked(view);
    }
}
