package app.preferences;

import java.util.List;

import kotlin.Unit;
/**
 * Contract only; reset, remove and sync each hand back an Unit result.
 */
public interface ReaderPrefs {
    Unit reset();

    void setEinkMode(boolean enabled);

    List<String> getFavoriteIds();

    Unit setFavoriteMode(String key);

    String getSessionToken();

    int getVersionCode();

    Unit sync(boolean force);
}
