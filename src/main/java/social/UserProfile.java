package social;

import java.util.ArrayList;

/** A user's social profile: the cids the user subscribes to and whether the user is premium. */
public class UserProfile {
    public String id;
    public final ArrayList<String> subscribedCids = new ArrayList<>();
    public boolean premium;

    public boolean isPremium() {
        return premium;
    }
}
