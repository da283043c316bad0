package app.preferences;

import java.util.List;

import yx.o_2;

/**
 * Contract only; reset, remove and sync each hand back an o_2 result.
 */
public interface ReaderPrefs {
    o_2 reset();

    void setNotificationsEnabled(boolean enabled);

    List<String> getFavoriteIds();

    o_2 remove(String key);

    String getSessionToken();

    int getVersionCode();

    o_2 sync(boolean force);
}
