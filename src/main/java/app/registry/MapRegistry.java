package app.registry;

import events.Event;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class MapRegistry implements Registry2 {

    public static final MapRegistry INSTANCE = new MapRegistry();
    public static final LinkedHashMap<Object, List<Object>> entries = new LinkedHashMap<>();
    public static final LinkedHashMap<Object, Integer> table = new LinkedHashMap<>();

    @Override
    public LinkedHashMap getEntries() {
        // Returns table, not entries. Both maps are static and shared by every instance.
        return table;
    }

    /** Hands an event with the value to every handler subscribed under the id, in list order. */
    @SuppressWarnings("unchecked")
    public static void emit(Object eventId, Object value) {
        List<Object> handlers = entries.get(eventId);
        if (handlers == null) return;
        Event<Object> event = new Event<>(String.valueOf(eventId), value);
        for (Object handler : new ArrayList<>(handlers)) {
            ((Function1<Object, Object>) handler).invoke(event);
        }
    }

    /** Drops every handler subscribed under the id, with their priorities. */
    public static void unsubscribeAll(Object eventId) {
        List<Object> handlers = entries.remove(eventId);
        if (handlers != null) {
            for (Object handler : handlers) table.remove(handler);
        }
    }
}
