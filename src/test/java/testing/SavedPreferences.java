package testing;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test helper: keeps a copy of a SharedPreferences' entries (all of them, or only the keys named) and puts exactly
 * those back; the app container's preferences outlive each Robolectric app, so tests share them.
 */
public final class SavedPreferences {

    private final SharedPreferences prefs;
    private final List<String> keys;
    private final Map<String, Object> saved = new HashMap<>();

    public SavedPreferences(SharedPreferences prefs, String... keys) {
        this.prefs = prefs;
        this.keys = keys.length == 0 ? null : Arrays.asList(keys);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (this.keys == null || this.keys.contains(e.getKey())) saved.put(e.getKey(), e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public void restore() {
        SharedPreferences.Editor editor = prefs.edit();
        if (keys == null) editor.clear();
        else for (String key : keys) editor.remove(key);
        for (Map.Entry<String, Object> e : saved.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) editor.putString(e.getKey(), (String) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
        }
        editor.commit();
    }
}
