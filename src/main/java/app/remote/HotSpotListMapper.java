/*
 * Mapper whose id picks the conversion: 0 parses a JSON object into an article with ArticleParser,
 * and any other id turns a JSON array into HotSpotInfo objects sorted nearest first.
 */
package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

import java.util.ArrayList;
import java.util.Collections;

import app.xml.ArticleParser;
import functional.ValueMapper;

public final class HotSpotListMapper implements ValueMapper {
    public final int id;

    public HotSpotListMapper(int i) {
        this.id = i;
    }

    @Override
    public final Object apply(Object obj) {
        if (this.id != 0) {
            ArrayList arrayList = new ArrayList();
            JsonElement jsonElement = (JsonElement) obj;
            // A null element yields an empty list rather than null, so callers always receive a
            // list.
            if (jsonElement != null) {
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                if (asJsonArray != null) {
                    // Each array element must be a JSON object, because getAsJsonObject throws on
                    // anything else and fails the whole mapping.
                    for (int i = 0; i < asJsonArray.size(); i++) {
                        arrayList.add(new HotSpotInfo(asJsonArray.get(i).getAsJsonObject()));
                    }
                    // Sorted in place by distance (SortComparator(1)) before being returned.
                    Collections.sort(arrayList, new SortComparator(1));
                }
            }
            return arrayList;
        }
        // Mode 0 is the one fetchArticle uses; a reply that is not a JSON object throws here.
        return ArticleParser.parseArticle(((JsonElement) obj).getAsJsonObject());
    }
}
