/*
 * Loads app-wide settings once, when the object is built, from string resources and the
 * application's debuggable flag, and hands them out through getters. The constructor needs
 * GApp.sInstance to be set already, because it reads resources through it. At its end it calls
 * initValues(), which works out the smart-flow flag from a resource, the API level and
 * GlobalConfiguration.SCREEN_SIZE. Two getters, getUseInternalMemory and getHideWelcomeTip, are
 * not cached and read preferences or constants on each call.
 */
package com.evsanor.pressreader.android.core;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

public class AppConfigurationBase {
    private boolean mSmartEdition;
    private boolean mSmartFlowEnabled;
    private boolean mDebugMode;
    private String mFacebookAppId;
    private String mFacebookAppSecret;
    
    private String mTweeterAppId;
    private String mTweeterAppSecret;
    private String mInstapaperAppId;
    private String mInstapaperAppSecret;
    private String mEvernoteAppId;
    private String mEvernoteAppSecret;
    private int mMinArticleLength;
    private boolean mWebTextView;

    public AppConfigurationBase() {
        Resources res = GApp.sInstance.getResources();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // misspelled value turns the flag off instead of throwing.
        mSmartEdition = Boolean.parseBoolean(res.getString(R.string.smart_edition));
        mFacebookAppId = res.getString(R.string.facebook_app_id);
        mFacebookAppSecret = res.getString(R.string.facebook_app_secret);
        
        mTweeterAppId = res.getString(R.string.tweeter_app_id);
        mTweeterAppSecret = res.getString(R.string.tweeter_app_secret);
        mInstapaperAppId = res.getString(R.string.instapaper_app_id);
        mInstapaperAppSecret = res.getString(R.string.instapaper_app_secret);
        mEvernoteAppId = res.getString(R.string.evernote_app_id);
        mEvernoteAppSecret = res.getString(R.string.evernote_app_secret);
        // The flag is true when the FLAG_DEBUGGABLE bit is set in the manifest flags, and
        // setDebugMode can still override it later.
        mDebugMode = (GApp.sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mWebTextView = Boolean.parseBoolean(res.getString(R.string.web_text_view));
        
        // Integer.valueOf throws NumberFormatException if the resource is not a plain integer, so
        // a bad value stops construction.
        mMinArticleLength = Integer.valueOf(res.getString(R.string.min_article_length));
        
        // This runs last so the resource-based fields are already set, and because it is public it
        // can be called again to recompute mSmartFlowEnabled, for example after
        // GlobalConfiguration.SCREEN_SIZE changes.
        initValues();
    }
   
    public String getFacebookAppId() {
    	return mFacebookAppId;
    }
    
    public String getFacebookAppSecret() {
    	return mFacebookAppSecret;
    }
    
    public String getTweeterAppId()
	{
		return mTweeterAppId;
	}

	public String getTweeterAppSecret()
	{
		return mTweeterAppSecret;
	}

	public String getInstapaperAppId()
	{
		return mInstapaperAppId;
	}

	public String getInstapaperAppSecret()
	{
		return mInstapaperAppSecret;
	}

	public String getEvernoteAppId()
	{
		return mEvernoteAppId;
	}

	public String getEvernoteAppSecret()
	{
		return mEvernoteAppSecret;
	}

    public boolean isSmartEdition() {
        return mSmartEdition;
    }
    
    /**
     * A fixed name that does not depend on resources or on build type.
     */
    public String getDatabaseName() {
        return "PressReader";
    }

    public boolean isSmartFlowEnabled() {
        return mSmartFlowEnabled;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }
    
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public boolean isWebTextView() {
        return mWebTextView;
    }
    
    public void initValues() {
        // All three conditions must hold: the resource says true, the API level is Honeycomb or
        // later, and the screen is at least large. A large screen on an older API level therefore
        // gives false, and so does a normal-size screen on any API level.
        mSmartFlowEnabled = Boolean.parseBoolean(GApp.sInstance.getString(R.string.smart_flow_enabled))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && GlobalConfiguration.SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getMinArticleWidth() {
        // Returns the integer parsed from the min_article_length resource in the constructor.
        return mMinArticleLength;
    }

    /** The preference key that hides the welcome screen once it was dismissed. */
    public String getHideWelcomeTip() {
        return UserSettings.TIP_WELCOME;
    }

    /** Whether issues are kept in internal memory instead of external storage. */
    public boolean getUseInternalMemory() {
        // The preference is read on every call, so a change takes effect without rebuilding this
        // object, and the result is false when the key was never stored.
        return DataStorageHelper.getPreferences().getBoolean("PressReader.UseInternalMemory", false);
    }

}
