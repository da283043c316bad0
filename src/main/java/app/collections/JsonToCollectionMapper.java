/*
 * Function that turns a JSON array of collection objects into a sorted list of Collection,
 * filtered by type and by the loader's selected ids. Each object maps id to key, or else
 * offline_id to position, and maps contentCount to label, name to name, isPublic to hidden and
 * type to count.
 */
package app.collections;

import io.reactivex.functions.Function;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;

import app.book.SortComparator;

import json.JsonHelper;
public final class JsonToCollectionMapper implements Function {
    public final CollectionLoader loader;
    public final boolean includeAll;

    public JsonToCollectionMapper(CollectionLoader collectionLoader, boolean z) {
        this.loader = collectionLoader;
        this.includeAll = z;
    }

    @Override
    public final Object apply(Object obj) {
        CollectionLoader collectionLoader = this.loader;
        JsonArray asJsonArray = ((JsonElement) obj).getAsJsonArray();
        LinkedList linkedList = new LinkedList();
        for (int i = 0; i < asJsonArray.size(); i++) {
            JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
            Collection collection = new Collection(0);
            // -1 stays as the position unless the object has offline_id and no id.
            collection.position = -1L;
            boolean z2 = true;
            if (asJsonObject.has("id")) {
                collection.key = JsonHelper.getString(asJsonObject, "id", "");
            } else if (asJsonObject.has("offline_id")) {
                collection.position = JsonHelper.getLong(asJsonObject, "offline_id", 0L);
            }
            collection.label = JsonHelper.getString(asJsonObject, "contentCount", "");
            collection.name = JsonHelper.getString(asJsonObject, "name", "");
            collection.hidden = JsonHelper.getBoolean(asJsonObject, "isPublic");
            collection.count = JsonHelper.getInt(asJsonObject, "type", 0);
            // The readlater key always becomes type 1, whatever type the JSON holds.
            if (collection.key.equals("readlater")) {
                collection.count = 1;
            }
            int i2 = collection.count;
            // Types 1 and 3 get their first letter upper-cased, so "favorites" becomes
            // "Favorites".
            if (i2 == 1 || i2 == 3) {
                collection.name = collection.name.substring(0, 1).toUpperCase() + collection.name.substring(1);
            }
            Set<String> set = collectionLoader.collectionIds;
            if (set == null || !set.contains(collection.key)) {
                z2 = false;
            }
            // An entry is kept when includeAll is set, its type is 2, its key is among the
            // loader's collectionIds, or its key is readlater. Only kept entries get their
            // selected flag set.
            if (this.includeAll || collection.count == 2 || z2 || collection.key.equals("readlater")) {
                linkedList.add(collection);
                collection.selected = z2;
            }
        }
        // Collections.sort is stable, so this first ordering survives only among entries the
        // second comparator ties: same count, hidden flag and name ignoring case.
        Collections.sort(linkedList, new SortComparator(1));
        Collections.sort(linkedList, new CollectionLoader.CollectionOrderComparator());
        return linkedList;
    }
}
