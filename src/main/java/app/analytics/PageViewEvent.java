/*
 * Records which page regions were on screen during one reading event over an issue or a document,
 * and serializes them to Gson. The content id goes under documentId or issueId depending on
 * isDocument. Each non-null PageViewItem becomes one object in the pages array.
 */
package app.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class PageViewEvent extends ReadingEvent {
    /**
     * This flag only chooses the JSON key for contentId; no other output changes with it.
     */
    public final boolean isDocument;
    public final ArrayList<PageViewItem> pages;
    public final String contentId;

    public PageViewEvent(String contentId, boolean isDocument) {
        this.contentId = contentId;
        this.isDocument = isDocument;
        this.pages = new ArrayList<>();
    }

    @Override
    public boolean hasData() {
        // Null entries count here, so a list holding only nulls reports data but serializes to an
        // empty pages array.
        return !this.pages.isEmpty();
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("startTime", this.startTime);
        // As in ArticleViewEvent, duration is written as a string and readingDuration as a number.
        json.addProperty("duration", String.valueOf(this.duration));
        json.addProperty("readingDuration", this.readingDuration);
        if (this.isDocument) {
            json.addProperty("documentId", this.contentId);
        } else {
            json.addProperty("issueId", this.contentId);
        }

        JsonArray pageArray = new JsonArray();
        for (PageViewItem pageItem : pages) {
            // Null entries are skipped rather than written as JSON null.
            if (pageItem != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("left", pageItem.left);
                jsonObject.addProperty("top", pageItem.top);
                jsonObject.addProperty("width", pageItem.width);
                jsonObject.addProperty("height", pageItem.height);
                jsonObject.addProperty("scale", pageItem.scale);
                jsonObject.addProperty("zoom", pageItem.zoom);
                jsonObject.addProperty("visibilityRate", pageItem.visibilityRate);
                jsonObject.addProperty("pageNumber", pageItem.pageNumber);
                pageArray.add(jsonObject);
            }
        }
        json.add("pages", pageArray);
        return json;
    }

    /**
     * Fixed snapshot of one page's visible rectangle, scale, zoom, visibility rate and page
     * number, copied field by field into JSON.
     */
    public static final class PageViewItem {
        public final float left;
        public final float top;
        public final float width;
        public final float height;
        public final float scale;
        public final float zoom;
        public final float visibilityRate;
        public final int pageNumber;

        public PageViewItem(float left, float top, float width, float height, float scale, float zoom, float visibilityRate, int pageNumber) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.scale = scale;
            this.zoom = zoom;
            this.visibilityRate = visibilityRate;
            this.pageNumber = pageNumber;
        }
    }
}
