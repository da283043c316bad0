/*
 * Declares a preferences store covering account and session state, reading and display options,
 * connectivity checks, launch counters, history and the cache directory. It has only method
 * declarations, so where values are kept, their defaults and which thread may call them are left
 * to each implementation. Many options pair a getter or is-method with a setter, but several flags
 * can only be read through this interface.
 */
package app.preferences;

import java.io.File;
import java.util.ArrayList;

public interface AppPreferences {
    boolean isAutoDownloadEnabled();

    void setAutoDownloadEnabled(boolean enabled);

    String getUserToken();

    void setNotificationsEnabled(boolean enabled);

    String getLanguage();

    void setDarkMode(boolean enabled);

    void setOfflineMode(boolean enabled);

    void clearSession();

    boolean isOfflineMode();

    /**
     * Separate from setFontSizeIndex: the interface keeps a font size value and a font size index
     * as two distinct settings.
     */
    void setFontSize(int size);

    void resetPreferences();

    void logout();

    String getRegion();

    void setAnalyticsEnabled(boolean enabled);

    boolean isFirstRun();

    boolean isPremium();

    boolean isLoggedIn();

    /**
     * The raw ArrayList fixes no element type, so callers must cast each element themselves.
     */
    ArrayList getTabNames();

    boolean isSyncEnabled();

    boolean isTablet();

    String getEmail();

    boolean isWifiOnly();

    /**
     * Read side of setLastPage; the int is returned as stored, with no range given by the
     * interface.
     */
    int getLastPage();

    boolean isKeepScreenOn();

    boolean isVibrateEnabled();

    boolean isAudioEnabled();

    void clearCache();

    void setRegion(String region);

    boolean hasSeenTutorial();

    int getFontSizeValue();

    boolean isCompactMode();

    boolean isHighlightEnabled();

    void setCompactMode(boolean enabled);

    boolean isReadAloudEnabled();

    void setHighlightEnabled(boolean enabled);

    boolean isNightMode();

    /**
     * Paired with setCacheDir, which can replace the directory this returns.
     */
    File getCacheDir();

    boolean isSubscribed();

    void setLastPage(int page);

    boolean isUpdateAvailable();

    boolean isConnected();

    void refreshSession();

    boolean isRated();

    boolean isDownloading();

    boolean isMetered();

    /**
     * User and token are set together in a single call.
     */
    void setCredentials(String user, String token);

    boolean isReadAloudActive();

    boolean isPaywallShown();

    void setVibrate(boolean enabled);

    int getLaunchCount();

    void clearHistory();

    void setLaunchCount(int count);

    boolean isTutorialShown();

    boolean isRouterOpen();

    void setAudioEnabled(boolean enabled);

    void markRated();

    void setFontSizeIndex(int index);

    void resetLaunchCount();

    int getFontSizeIndex();

    int getLaunchIndex();

    boolean isFirstLaunch();

    boolean isDataSaver();

    boolean isLandscape();

    /**
     * Raw ArrayList like getTabNames, so its element type is not declared.
     */
    ArrayList getHistory();

    void setDataSaver(boolean enabled);

    boolean isSearchOpen();

    boolean isBookmarked();

    void setCacheDir(File dir);

    boolean isDebugEnabled();
}
