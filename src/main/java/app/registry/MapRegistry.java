package app.registry;

import java.util.LinkedHashMap;

public final class MapRegistry implements Registry2 {

    public static final MapRegistry INSTANCE = new MapRegistry();
    public static final LinkedHashMap entries = new LinkedHashMap<>();
    public static final LinkedHashMap table = new LinkedHashMap<>();

    @Override
    public LinkedHashMap getEntries() {
        // Returns table, not entries. Both maps are static and shared by every instance.
        return table;
    }
}
