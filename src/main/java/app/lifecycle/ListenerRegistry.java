/*
 * Process-wide lists of ad views: ForegroundTracker notifies the views in listeners of foreground
 * changes, and pendingListeners is a second list.
 */
package app.lifecycle;

import java.util.ArrayList;

import adsession.AdView;

public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    public final ArrayList<AdView> listeners = new ArrayList<>();
    public final ArrayList<AdView> pendingListeners = new ArrayList<>();
}
