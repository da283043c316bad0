/*
 * Maps a social profile reply to a follow state, as an RxJava mapping function used through its
 * single shared instance.
 */
package api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;
import social.FollowState;

/** Reads the follow state from a social profile reply: its "info" object's IsFollowing. */
public final class FollowStateParser implements Function<JsonElement, FollowState> {
    public static final FollowStateParser INSTANCE = new FollowStateParser();

    private FollowStateParser() {
    }

    @Override
    public FollowState apply(JsonElement reply) {
        final JsonObject info = UserProfileParser.info(reply);
        final JsonElement following = info == null ? null : info.get("IsFollowing");
        // A missing info object, a missing IsFollowing value or one that is not a primitive each
        // give a state of not following.
        return new FollowState(following != null && following.isJsonPrimitive() && following.getAsBoolean());
    }
}
