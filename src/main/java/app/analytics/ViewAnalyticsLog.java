/*
 * Queues reading events for one view and builds the JSON message text that carries them. isReady
 * requires a non-empty queue in which every event has data. buildPayload wraps a caller-supplied
 * element with this instance's time fields and the device, os, application and session objects
 * that all instances share statically.
 */
package app.analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import logging.Logger;

public final class ViewAnalyticsLog implements Cloneable {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    public final String view;
    public final int maxQueueSize;
    public ConcurrentLinkedQueue<ReadingEvent> events;
    public String userCurrentTime;
    public String userTimeOffset;
    public static JsonObject deviceInfo;
    public static JsonObject osInfo;
    public static JsonObject appInfo;
    public static JsonObject sessionInfo;

    public ViewAnalyticsLog(String view, int maxQueueSize) {
        this.view = view;
        this.maxQueueSize = maxQueueSize;
        this.events = new ConcurrentLinkedQueue<>();
    }

    @Override
    public ViewAnalyticsLog clone() {
        try {
            ViewAnalyticsLog copy = (ViewAnalyticsLog)super.clone();
            // The copy gets its own queue holding the same event objects, so adding to one log's
            // queue does not change the other's, while the events themselves stay shared.
            copy.events = new ConcurrentLinkedQueue<>(this.events);
            return copy;
        } catch (CloneNotSupportedException e) {
            Logger.e(e);
            return null;
        }
    }

    public boolean isReady() {
        boolean isReady = events.size() > 0;
        Iterator<ReadingEvent> it = events.iterator();
        while (it.hasNext()) {
            ReadingEvent event = it.next();
            // The non-short-circuit & visits every event. A single event without data makes the
            // result false, and an empty queue stays false.
            isReady = isReady & event.hasData();
        }
        return isReady;
    }

    public String buildPayload(JsonElement eventsPayload) {
        JsonObject messageJson = new JsonObject();
        messageJson.addProperty("userCurrentTime", this.userCurrentTime);
        messageJson.addProperty("userTimeOffset", this.userTimeOffset);
        messageJson.addProperty("view", this.view);
        // Only the view name Book puts the element under events; every other view uses frames.
        if (this.view.equals("Book")) {
            messageJson.add("events", eventsPayload);
        } else {
            messageJson.add("frames", eventsPayload);
        }
        messageJson.add("device", deviceInfo);
        messageJson.add("os", osInfo);
        messageJson.add("application", appInfo);
        messageJson.add("session", sessionInfo);
        return messageJson.toString();
    }
}
