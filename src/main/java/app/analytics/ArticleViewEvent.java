/*
 * Collects article-visibility records for one reading event and serializes them, with the
 * inherited timing fields, into a Gson JsonObject. Callers append items straight to the public
 * list. hasData reports whether any items exist, and toJsonObject writes one object per item into
 * an items array.
 */
package app.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class ArticleViewEvent extends ReadingEvent {
    /**
     * Callers fill this list directly, and the serialized order follows insertion order.
     */
    public final ArrayList<ArticleViewItem> items = new ArrayList<>();

    @Override
    public boolean hasData() {
        return !this.items.isEmpty();
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("startTime", this.startTime);
        // duration is written as a string, while readingDuration stays numeric.
        json.addProperty("duration", String.valueOf(this.duration));
        json.addProperty("readingDuration", this.readingDuration);
        JsonArray itemsArray = new JsonArray();
        for (ArticleViewItem item : this.items) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", item.id);
            jsonObject.addProperty("VisibleAreaOffset", item.visibleAreaOffset);
            jsonObject.addProperty("VisibleAreaSize", item.visibleAreaSize);
            jsonObject.addProperty("VisibilityRate", item.visibilityRate);
            // Expanded is written only when true; a false value leaves the key out.
            if (item.expanded) {
                jsonObject.addProperty("Expanded", true);
            }
            jsonObject.addProperty("ArticleLanguage", item.articleLanguage);
            jsonObject.addProperty("SourceLanguage", item.sourceLanguage);
            // Enriches is added only when it is non-null. The language fields are added even when
            // null, and Gson's addProperty stores those as JSON null.
            if (item.enriches != null) {
                jsonObject.add("Enriches", item.enriches);
            }
            itemsArray.add(jsonObject);
        }
        json.add("items", itemsArray);
        return json;
    }

    public static final class ArticleViewItem {
        public final String id;
        public final float visibleAreaSize;
        public final float visibilityRate;
        public final float visibleAreaOffset;
        public final boolean expanded;
        public final String articleLanguage;
        public final String sourceLanguage;
        public final JsonElement enriches;

        public ArticleViewItem(
                String id,
                float visibleAreaSize,
                float visibilityRate,
                boolean expanded,
                String articleLanguage,
                String sourceLanguage,
                JsonElement enriches
        ) {
            this.id = id;
            // The constructor takes no offset argument, so every serialized VisibleAreaOffset is
            // 0.
            this.visibleAreaOffset = 0;
            this.visibleAreaSize = visibleAreaSize;
            this.visibilityRate = visibilityRate;
            this.expanded = expanded;
            this.articleLanguage = articleLanguage;
            this.sourceLanguage = sourceLanguage;
            this.enriches = enriches;
        }
    }
}
