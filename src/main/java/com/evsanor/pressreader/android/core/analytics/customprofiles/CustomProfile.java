/*
 * Models one analytics profile: an id, a tracker id, a version that the repository compares
 * against requests, a type, and an optional config mapping event names to patterns. The parser
 * accepts either camelCase or PascalCase keys, so replies in both casings produce the same object.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import json.JsonHelper;

import java.util.HashMap;

public final class CustomProfile {
    @Expose
    public String id;
    @Expose
    public String trackerID;
    @Expose
    public long version;
    @Expose
    public int type;
    @Expose
    public ProfileConfig config;

    /**
     * The events map starts empty, so any profile with a config always has a non-null map to read.
     */
    public static final class ProfileConfig {
        @Expose
        public HashMap<String, String> events;

        public ProfileConfig() {
            this.events = new HashMap<>();
        }
    }

    public static final class CustomProfileParser {
        public static CustomProfile parse(JsonElement item) {
            CustomProfile profile = new CustomProfile();
            JsonObject root = item.getAsJsonObject();
            // Missing keys fall back to defaults: type becomes -1, and id and trackerID become
            // null.
            profile.type = JsonHelper.getInt(root, -1, "type", "Type", "trackerType");
            profile.id = JsonHelper.getString(root, null, "id", "Id");
            profile.trackerID = JsonHelper.getString(root, null, "trackerId", "TrackerId");
            // Falls back to 0 when no version key holds a value
            long version = 0L;
            for (String keyword : new String[]{"version", "Version"}) {
                // The loop treats -1 as "no value" and moves on to the next spelling; if neither
                // key holds a value, version stays 0.
                long value = JsonHelper.getLong(root, keyword, -1L);
                if (value != -1L) {
                    version = value;
                    break;
                }
            }
            profile.version = version;
            // Lowercase "events" is preferred over "Events". If neither is an array, config stays
            // null even when a config object exists.
            JsonElement config = JsonHelper.getElement(root, "Config", "config");
            if (config != null) {
                JsonObject configObject = config.getAsJsonObject();
                if (configObject.has("events") && (configObject.get("events")).isJsonArray()) {
                    JsonArray events = configObject.getAsJsonArray("events");
                    profile.config = new ProfileConfig();
                    // Each entry must carry name and pattern strings in the matching casing; a
                    // repeated name replaces the earlier pattern in the HashMap.
                    for (JsonElement event : events) {
                        JsonObject eventObj = event.getAsJsonObject();
                        profile.config.events.put(eventObj.get("name").getAsString(), eventObj.get("pattern").getAsString());
                    }
                } else if (configObject.has("Events") && configObject.get("Events").isJsonArray()) {
                    JsonArray events = configObject.getAsJsonArray("Events");
                    profile.config = new ProfileConfig();
                    for (JsonElement event : events) {
                        JsonObject eventObj = event.getAsJsonObject();
                        profile.config.events.put(eventObj.get("Name").getAsString(), eventObj.get("Pattern").getAsString());
                    }
                }
            }
            return profile;
        }
    }
}
