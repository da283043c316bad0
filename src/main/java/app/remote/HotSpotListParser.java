/*
 * Maps a JSON response to a list of HotSpotInfo, one per array element, for use as an RxJava
 * mapping function.
 */
package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class HotSpotListParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object obj) {
        ArrayList arrayList;
        JsonElement jsonElement = (JsonElement) obj;
        // A null or non-array input yields null, not an empty list.
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            arrayList = null;
        } else {
            JsonArray asJsonArray = jsonElement.getAsJsonArray();
            arrayList = new ArrayList(asJsonArray.size());
            Iterator<JsonElement> it = asJsonArray.iterator();
            while (it.hasNext()) {
                // Each element must be a JSON object; any other element makes getAsJsonObject
                // throw.
                arrayList.add(new HotSpotInfo(it.next().getAsJsonObject()));
            }
        }
        return arrayList;
    }
}
