/*
 * Holds a profile's identity, photo and relation to the current user, built either from direct
 * values or from a JSON payload. The JSON constructor chooses a key spelling by checking for the
 * capitalized Nickname key, then reads the same fields in that spelling. It uses JsonHelper for
 * lookups and ServiceHolder for the current-user fallback.
 */
package profile;

import app.billing.tasks.ServiceHolder;

import com.google.gson.JsonElement;

import json.JsonHelper;
public final class ProfileSummary {
    public boolean followedByCurrentUser;
    public boolean isCurrentUser;
    public boolean isProfilePrivate;
    public String nickname;
    public String photoUrl;
    public String profileId;

    /**
     * The first argument becomes both profileId and nickname, the second becomes the photo URL,
     * and all flags stay false.
     */
    public ProfileSummary(String str, String str2) {
        this.profileId = str;
        this.nickname = str;
        this.photoUrl = str2;
    }

    // Payloads come either with capitalized or with camel-case keys.
    public ProfileSummary(JsonElement element) {
        this();
        // Any payload containing Nickname takes this branch, even if it also has camel-case keys;
        // everything else is read with camel-case names. The element must be a JSON object, or
        // getAsJsonObject throws.
        if (element.getAsJsonObject().has("Nickname")) {
            this.isProfilePrivate = JsonHelper.getBoolean(element, "IsProfilePrivate");
            this.nickname = JsonHelper.getString(element, "Nickname", "");
            // ProfileId takes precedence over ProfileName; if neither is present, profileId stays
            // null.
            if (element.getAsJsonObject().has("ProfileId")) {
                this.profileId = JsonHelper.getString(element, "ProfileId", "");
            } else if (element.getAsJsonObject().has("ProfileName")) {
                this.profileId = JsonHelper.getString(element, "ProfileName", "");
            }
            this.photoUrl = JsonHelper.getString(element, "PhotoUrl", "");
            JsonHelper.getString(element, "Location", "");
            this.followedByCurrentUser = JsonHelper.getBoolean(element, "FollowedByCurrentUser");
            // An explicit IsCurrentUser flag takes precedence. Otherwise, when a current holder
            // exists, the account number (defaulting to 0) is compared with that holder's
            // timestamp. If neither key is present, isCurrentUser stays false.
            if (element.getAsJsonObject().has("IsCurrentUser")) {
                this.isCurrentUser = JsonHelper.getBoolean(element, "IsCurrentUser");
            } else if (element.getAsJsonObject().has("AccountNumber") && ServiceHolder.getCurrent() != null) {
                this.isCurrentUser = JsonHelper.getLong(element, "AccountNumber", 0L) == ServiceHolder.getCurrent().timestamp;
            }
        } else {
            this.isProfilePrivate = JsonHelper.getBoolean(element, "isProfilePrivate");
            this.nickname = JsonHelper.getString(element, "nickname", "");
            if (element.getAsJsonObject().has("profileId")) {
                this.profileId = JsonHelper.getString(element, "profileId", "");
            } else if (element.getAsJsonObject().has("profileName")) {
                this.profileId = JsonHelper.getString(element, "profileName", "");
            }
            this.photoUrl = JsonHelper.getString(element, "photoUrl", "");
            JsonHelper.getString(element, "location", "");
            this.followedByCurrentUser = JsonHelper.getBoolean(element, "followedByCurrentUser");
            if (element.getAsJsonObject().has("isCurrentUser")) {
                this.isCurrentUser = JsonHelper.getBoolean(element, "isCurrentUser");
            } else if (element.getAsJsonObject().has("accountNumber") && ServiceHolder.getCurrent() != null) {
                this.isCurrentUser = JsonHelper.getLong(element, "accountNumber", 0L) == ServiceHolder.getCurrent().timestamp;
            }
        }
    }

    /**
     * Leaves every field at its default: flags false and strings null.
     */
    public ProfileSummary() {
    }
}
