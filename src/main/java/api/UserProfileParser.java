package api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;
import social.UserProfile;

/** Reads a user's profile from a profile reply: its "info" object's Id. */
public final class UserProfileParser implements Function<JsonElement, UserProfile> {
    public static final UserProfileParser INSTANCE = new UserProfileParser();

    private UserProfileParser() {
    }

    /** The reply's "info" object, or the reply itself when it has none. */
    static JsonObject info(JsonElement reply) {
        if (reply == null || !reply.isJsonObject()) return null;
        final JsonElement info = reply.getAsJsonObject().get("info");
        return info != null && info.isJsonObject() ? info.getAsJsonObject() : reply.getAsJsonObject();
    }

    @Override
    public UserProfile apply(JsonElement reply) {
        final UserProfile profile = new UserProfile();
        final JsonObject info = info(reply);
        final JsonElement id = info == null ? null : info.get("Id");
        if (id != null && id.isJsonPrimitive()) profile.id = id.getAsString();
        return profile;
    }
}
