/*
 * Function with two behaviours chosen by mode. Mode 0 appends the given collection as a JSON
 * object to the array read from the collections_cache file, saves the whole tree back through
 * CollectionsRepository and returns it. Any other mode treats target as a HomeFeedAdapter and
 * turns the incoming list into its observable.
 */
package app.articlecomments;

import android.text.TextUtils;

import app.di4.AppContainer;
import app.feed2.HomeFeedAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import io.reactivex.functions.Function;
import java.util.List;

import utils.FileUtils;
public final class CollectionJsonMapper implements Function {
    public final int mode;
    public final Object target;

    public CollectionJsonMapper(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    Collection collection = (Collection) obj;
                    // The cache file must already hold a JSON array, since getAsJsonArray throws
                    // on anything else; a missing file surfaces through sneakyThrow unwrapped.
                    JsonElement parse = new JsonParser().parse(FileUtils.readStream(AppContainer.instance().appContext.openFileInput("collections_cache")).toString());
                    JsonArray asJsonArray = parse.getAsJsonArray();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("type", Integer.valueOf(collection.count));
                    jsonObject.addProperty("name", collection.name);
                    jsonObject.addProperty("isPublic", Boolean.valueOf(collection.hidden));
                    // A server key takes precedence over the local offline_id, and a collection
                    // with neither gets no id field at all.
                    if (!TextUtils.isEmpty(collection.key)) {
                        jsonObject.addProperty("id", collection.key);
                    } else {
                        Long l = collection.position;
                        if (l != null) {
                            jsonObject.addProperty("offline_id", l);
                        }
                    }
                    // The array belongs to parse, so adding here changes the same tree that is
                    // saved and returned.
                    asJsonArray.add(jsonObject);
                    CollectionsRepository.saveCollectionsCache(parse);
                    return parse;
                }
                default:
                    return ((HomeFeedAdapter) this.target).toObservable((List) obj);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as a missing cache file without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
