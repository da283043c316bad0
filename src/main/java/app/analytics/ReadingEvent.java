/*
 * Base for reading events: it holds the timing fields that subclasses write into JSON and declares
 * the data check and the serializer.
 */
package app.analytics;

import com.google.gson.JsonObject;

public abstract class ReadingEvent {
    public String startTime;
    public long duration;
    public long readingDuration;

    public void setReadingDuration(long readingDuration) {
        this.readingDuration = readingDuration;
    }

    public abstract boolean hasData();

    public abstract JsonObject toJsonObject();
}
