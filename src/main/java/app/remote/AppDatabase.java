package app.remote;

import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.functions.Consumer;
import profile.ProfileFlags;

/**
 * Kind 1 (SocialProfileApi.fetchSocialProfile): keeps the follow state the server answered for a
 * social profile, by profile id, for the rest of the process.
 */
public final class AppDatabase implements Consumer<Object> {
    /** Profile id -> whether the user follows it, as last answered. */
    public static final ConcurrentHashMap<String, Boolean> followStates = new ConcurrentHashMap<>();

    public final int kind;
    public final String profileId;

    public AppDatabase(int kind, String profileId) {
        this.kind = kind;
        this.profileId = profileId;
    }

    @Override
    public void accept(Object value) {
        if (profileId != null && value instanceof ProfileFlags) {
            followStates.put(profileId, ((ProfileFlags) value).isFollowing);
        }
    }
}
