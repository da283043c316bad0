package app.inject;

import java.util.Map;
import javax.inject.Provider;

/** Gives the view model factory map it was built with (the di4 components' view model maps). */
public final class MapProvider<K, V> implements Provider<Map<K, V>> {
    public final Map<K, V> map;

    public MapProvider(Map<K, V> map) {
        this.map = map;
    }

    @Override
    public Map<K, V> get() {
        return map;
    }
}
