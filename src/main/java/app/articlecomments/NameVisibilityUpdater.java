/*
 * BiConsumer that overwrites the name and isPublic properties on the JSON object passed as its
 * second argument. The first argument is not read, and an element that is not an object makes
 * getAsJsonObject throw.
 */
package app.articlecomments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.BiConsumer;
public final class NameVisibilityUpdater implements BiConsumer {
    public final String name;
    public final boolean isPublic;

    public NameVisibilityUpdater(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        JsonObject asJsonObject = ((JsonElement) obj2).getAsJsonObject();
        asJsonObject.addProperty("name", this.name);
        asJsonObject.addProperty("isPublic", Boolean.valueOf(this.isPublic));
    }
}
