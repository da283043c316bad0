/*
 * Wraps a SharedPreferences file named after the configured database name and exposes typed
 * getters and setters for user options. Each getter supplies its own default, and each setter
 * commits synchronously. Tip keys store "hidden" flags, which isShowTips inverts, while the empty
 * key addresses a global show-tips flag stored uninverted.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

public class UserSettings {
    /**
     * For these keys, a stored true means the tip is hidden.
     */
    public static final String TIP_NEWSPAPER_VIEW = "popup_tools_invisibility";
    public static final String TIP_RADIO = "radio_popup_invisibility";
    public static final String TIP_WRONG_VERSION = "wrong_version_invisibility";
    public static final String TIP_NOLAYOUT = "NewspaperView.DisableNoLayoutTip";;
    public static final String TIP_WELCOME = "welcome_screen_invisibility";

    /**
     * Initialized at construction, so GApp.sInstance and its configuration must already exist.
     */
    SharedPreferences mpref = GApp.sInstance.getSharedPreferences(GApp.sInstance.getAppConfiguration().getDatabaseName(),
            Context.MODE_PRIVATE);

    public void clear() {
        mpref.edit().clear().commit();
    }

    public SharedPreferences getCustom() {
        return mpref;
    }

    public boolean isInternalStorageAvailable() {
        return mpref.getBoolean("PressReader.UseInternalMemory", false);
    }

    public void setInternalStorageAvailable(boolean value) {
        mpref.edit().putBoolean("PressReader.UseInternalMemory", value).commit();
    }

    public boolean isWifiOnly() {
        return mpref.getBoolean("data_access_wifi", false);
    }

    public void setWifiOnly(boolean value) {
        mpref.edit().putBoolean("data_access_wifi", value).commit();
    }

    public boolean isSmartZoomEnabled() {
        return mpref.getBoolean("smart_zoom", true);
    }

    public void setSmartZoomEnabled(boolean value) {
        mpref.edit().putBoolean("smart_zoom", value).commit();
    }

    public boolean isNewArticleView() {
        // Both the app configuration and the preference must allow the view. The default is the
        // string resource parsed as a boolean, so any text other than "true" in any case means
        // false.
        return GApp.sInstance.getAppConfiguration().isSmartFlowEnabled() && mpref.getBoolean("new_article_view", Boolean.parseBoolean(GApp.sInstance.getString(R.string.smart_flow_default)));
    }

    public boolean containsNewArticleView() {
        return mpref.contains("new_article_view");
    }

    public void setNewArticleView(boolean value) {
        mpref.edit().putBoolean("new_article_view", value).commit();
    }

    public boolean isSingleTapToggleZoom() {
        return mpref.getBoolean("single_tap_zoom", false);
    }

    public void setSingleTapToggleZoom(boolean value) {
        mpref.edit().putBoolean("single_tap_zoom", value).commit();
    }

    /**
     * An empty or null key reads the global flag as is. Any other key is inverted, so a stored
     * true means false here.
     */
    public boolean isShowTips(String key) {
        if (TextUtils.isEmpty(key)) {
            return mpref.getBoolean("PressReader.ShowTips", false);
        }
        return !mpref.getBoolean(key, false);
    }

    /**
     * Writes the value unchanged, so for a named key passing true hides that tip even though
     * isShowTips then reports false.
     */
    public void setShowTips(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            mpref.edit().putBoolean("PressReader.ShowTips", value).commit();
        } else {
            mpref.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Writes false to the five tip keys and the library banner key in one commit, which makes
     * every tip show again.
     */
    public void resetTips() {
        SharedPreferences.Editor edit = mpref.edit();
        edit.putBoolean("wrong_version_invisibility", false);
        edit.putBoolean("welcome_screen_invisibility", false);
        edit.putBoolean("popup_tools_invisibility", false);
        edit.putBoolean("radio_popup_invisibility", false);
        edit.putBoolean("NewspaperView.DisableNoLayoutTip", false);
        edit.putBoolean("mylib.banner.1", false);
        edit.commit();
    }

    public boolean isIxnoTor() {
        return mpref.getBoolean("auto_delivery", false);
    }

    public void setIxnoTor(boolean value) {
        mpref.edit().putBoolean("auto_delivery", value).commit();
    }

    public String getActiveServiceName() {
        return mpref.getString("active_service_name", null);
    }

    public void setActiveServiceName(String name) {
        mpref.edit().putString("active_service_name", name).commit();
    }

    public boolean isHideMyLibraryBanner() {
        return mpref.getBoolean("mylib.banner.1", false);
    }

    public void setHideMyLibraryBanner(boolean value) {
        mpref.edit().putBoolean("mylib.banner.1", value).commit();
    }

    public int getAutoCleanUp() {
        // -1 is returned when no cleanup period has been stored.
        return mpref.getInt("auto_cleanup", -1);
    }

    public void setAutoCleanUp(int days) {
        mpref.edit().putInt("auto_cleanup", days).commit();
    }

    public boolean isNewspaperViewSinglePageMode() {
        return mpref.getBoolean("newspaper.single_page_mode", false);
    }

    public void setNewspaperViewSinglePageMode(boolean value) {
        mpref.edit().putBoolean("newspaper.single_page_mode", value).commit();
    }

    public boolean isDebugMode() {
        // True only when the build configuration allows debug mode and the user also turned it on.
        return GApp.sInstance.getAppConfiguration().isDebugMode() && mpref.getBoolean("debug_mode", false);
    }

    public void setDebugMode(boolean value) {
        mpref.edit().putBoolean("debug_mode", value).commit();
    }

    public String getDebugServerName() {
        return mpref.getString("debug_mode.server_mode", "Productive");
    }

    public void setDebugServerName(String name) {
        mpref.edit().putString("debug_mode.server_mode", name).commit();
    }

    public int getTextViewScale() {
        // Defaults to 2 when no scale has been saved.
        return mpref.getInt("text_view_scale", 2);
    }

    public void setTextViewScale(int progress) {
        mpref.edit().putInt("text_view_scale", progress).commit();
    }

}
