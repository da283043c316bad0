/*
 * Functional object with two roles, chosen by kind. As a consumer, kind 0 ignores a Service, and
 * other kinds clear EventBus.busy when given an error. As a mapper, kind 0 turns an error into an
 * empty HashMap, and other kinds read the "info" object of a JSON response into ProfileFlags.
 */
package app.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import functional.ValueConsumer;
import functional.ValueMapper;

import java.util.ArrayList;
import java.util.HashMap;

import profile.ProfileFlags;
import profile.ProfileSummary;
import json.JsonHelper;
import app.events.EventBus;


public final class FollowStatusMapper implements ValueConsumer, ValueMapper {
    public final int kind;

    public FollowStatusMapper(int i) {
        this.kind = i;
    }

    @Override // functional.ValueConsumer
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Service service = (Service) obj;
                return;
            default:
                Throwable th = (Throwable) obj;
                // Clears the static busy flag for any error; the Throwable itself is not examined.
                EventBus.busy = false;
                return;
        }
    }

    @Override // functional.ValueMapper
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                // The failure is mapped to an empty map instead of being passed on.
                return new HashMap();
            default:
                // This throws if the input is not a JSON object. If "info" is absent, Gson returns
                // null for it.
                JsonElement jsonElement = ((JsonElement) obj).getAsJsonObject().get("info");
                ProfileFlags profileFlags = new ProfileFlags();
                // isFollowing is the only field set on the returned flags.
                profileFlags.isFollowing = JsonHelper.getBoolean(jsonElement, "IsFollowing");
                JsonArray array = JsonHelper.getArray("Followers", jsonElement);
                if (array != null) {
                    // The list is sized to the array, with one ProfileSummary built per entry.
                    ArrayList sizedList = new ArrayList(array.size());
                    for (JsonElement jsonElement2 : array) {
                        sizedList.add(new ProfileSummary(jsonElement2));
                    }
                }
                JsonArray array2 = JsonHelper.getArray("Follows", jsonElement);
                if (array2 != null) {
                    // Same treatment as the Followers array: one ProfileSummary per entry of
                    // Follows.
                    ArrayList sizedList2 = new ArrayList(array2.size());
                    for (JsonElement jsonElement3 : array2) {
                        sizedList2.add(new ProfileSummary(jsonElement3));
                    }
                }
                return profileFlags;
        }
    }
}
