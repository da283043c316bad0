/*
 * Runs without Robolectric. It builds ViewAnalyticsLog objects for the "Book" and "Page" kinds and
 * parses the payload text from buildPayload to see which key holds the event array. It also fills
 * the log's events list with stub events to check isReady().
 */
package app.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The reading-analytics batch: when it may be sent and how its payload names the event list. */
public class ViewAnalyticsLogTest {

    /**
     * A stub whose readiness is fixed by the argument; its JSON is empty because only hasData
     * matters here.
     */
    private static ReadingEvent event(final boolean hasData) {
        return new ReadingEvent() {
            @Override
            public boolean hasData() {
                return hasData;
            }

            @Override
            public JsonObject toJsonObject() {
                return new JsonObject();
            }
        };
    }

    @Test
    public void bookBatchesSendEventsAndPageBatchesSendFrames() {
        JsonArray list = new JsonArray();
        list.add(new JsonObject());

        // Same array and same second argument for both logs; only the kind passed first changes
        // the key name.
        JsonObject book = JsonParser.parseString(new ViewAnalyticsLog("Book", 10).buildPayload(list)).getAsJsonObject();
        JsonObject page = JsonParser.parseString(new ViewAnalyticsLog("Page", 10).buildPayload(list)).getAsJsonObject();

        assertTrue(book.has("events"));
        assertFalse(book.has("frames"));
        assertTrue(page.has("frames"));
        assertFalse(page.has("events"));
    }

    @Test
    public void batchIsReadyOnlyWhenEveryQueuedEventHasData() {
        ViewAnalyticsLog log = new ViewAnalyticsLog("Page", 10);
        // An empty batch is not ready, so readiness needs at least one event, not just the absence
        // of one without data.
        assertFalse(log.isReady());

        log.events.add(event(true));
        assertTrue(log.isReady());

        log.events.add(event(false));
        // One event without data makes the whole batch not ready, even though an earlier one has
        // data.
        assertFalse(log.isReady());
    }
}
