/*
 * Holds a user's account profile and moves it between JSON and Android parcels. A flat JSON
 * string, three separate JSON objects for profile, preferences and account data, or direct values
 * can fill it, and toJsonObject writes the flat form back. Each path covers different fields. The
 * flat JSON form has no photoUrl or lastPasswordChangeDate. The parcel has no phone, country,
 * birthday or gender.
 */
package com.evsanor.pressreader.android.view.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import json.JsonHelper;
import logging.Logger;

public class UserInfo implements Parcelable {
    public String email;
    public String firstName;
    public String lastName;
    public String nickname;
    public String photoUrl;
    public String lastPasswordChangeDate;

    /**
     * In the three-object constructor these flags come from the preferences object.
     */
    public boolean enablePromotional;
    public boolean enableNewsDigest;

    public String enAccountNumber;
    public String userProfileId;

    /** Profile details the user-info dialog copies to its view. */
    public String phone;
    public String country;
    public String birthday;
    public String gender;

    /** The avatar is the profile photo. */
    public String getAvatarUrl() { return photoUrl; }
    /**
     * This writes to photoUrl, so a new avatar is parcelled, but toJsonObject does not write it.
     */
    public void setAvatarUrl(String url) { photoUrl = url; }

    public UserInfo() {
    }

    /**
     * Like the no-argument constructor, this leaves every string null and every flag false.
     */
    public UserInfo(int ignored) {
    }

    public UserInfo(String jsonString) {
        // A null or empty string leaves all fields at their defaults.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Malformed JSON, or a root that is not an object, throws here. The error is
                // logged and not rethrown, so the caller still gets an object with default fields.
                JsonObject rootObj = new JsonParser().parse(jsonString).getAsJsonObject();
                email = JsonHelper.getString(rootObj, "email", "");
                firstName = JsonHelper.getString(rootObj, "firstName", "");
                lastName = JsonHelper.getString(rootObj, "lastName", "");
                nickname = JsonHelper.getString(rootObj, "nickname", "");
                enablePromotional = JsonHelper.getBoolean(rootObj, "enablePromotional");
                enableNewsDigest = JsonHelper.getBoolean(rootObj, "enableNewsDigest");
                enAccountNumber = JsonHelper.getString(rootObj, "enAccountNumber", "");
                userProfileId = JsonHelper.getString(rootObj, "userProfileId", "");
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Any of the three objects may be null, and then the fields it would supply stay at their
     * defaults. The account object uses the keys EnAccountNumber and ProfileId, not the flat
     * form's enAccountNumber and userProfileId.
     */
    public UserInfo(JsonObject infoObject, JsonObject prefObject, JsonObject enOject) {
        if (infoObject != null) {
            email = JsonHelper.getString(infoObject, "email", "");
            firstName = JsonHelper.getString(infoObject, "firstName", "");
            lastName = JsonHelper.getString(infoObject, "lastName", "");
            nickname = JsonHelper.getString(infoObject, "nickname", "");
            photoUrl = JsonHelper.getString(infoObject, "photoUrl", "");
            lastPasswordChangeDate = JsonHelper.getString(infoObject, "lastPasswordChangeDate", "");
        }

        if (prefObject != null) {
            enablePromotional = JsonHelper.getBoolean(prefObject, "enablePromotional");
            enableNewsDigest = JsonHelper.getBoolean(prefObject, "enableNewsDigest");
        }

        if (enOject != null) {
            enAccountNumber = JsonHelper.getString(enOject, "EnAccountNumber", "");
            userProfileId = JsonHelper.getString(enOject, "ProfileId", "");
        }
    }

    /**
     * photoUrl, lastPasswordChangeDate, the two account fields and the extra profile fields stay
     * null.
     */
    public UserInfo(String email, String firstName, String lastName, String nickname, boolean enablePromotional, boolean enableNewsDigest) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.enablePromotional = enablePromotional;
        this.enableNewsDigest = enableNewsDigest;
    }

    /**
     * Writes the same eight keys that the string constructor reads, and Gson adds a null field as
     * JSON null.
     */
    public final JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("firstName", firstName);
        jsonObject.addProperty("lastName", lastName);
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("enablePromotional", enablePromotional);
        jsonObject.addProperty("enableNewsDigest", enableNewsDigest);
        jsonObject.addProperty("enAccountNumber", enAccountNumber);
        jsonObject.addProperty("userProfileId", userProfileId);

        return jsonObject;
    }

    // Parcelable ------------------------------------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        // read parcel data in same sequence as it was written
        @Override
        public final UserInfo createFromParcel(Parcel in) {
            // Reads the ten values in the same order writeToParcel writes them, and a flag int of
            // 1 means true. Changing the order or count on one side but not the other shifts every
            // later field.
            UserInfo ui = new UserInfo();

            ui.email = in.readString();
            ui.firstName = in.readString();
            ui.lastName = in.readString();
            ui.nickname = in.readString();
            ui.photoUrl = in.readString();
            ui.lastPasswordChangeDate = in.readString();
            ui.enablePromotional = in.readInt() == 1;
            ui.enableNewsDigest = in.readInt() == 1;
            ui.enAccountNumber = in.readString();
            ui.userProfileId = in.readString();

            return ui;
        }

        @Override
        public final UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order must match createFromParcel: six strings, then two flag ints, then the two
        // account strings. Phone, country, birthday and gender are not written, so they are null
        // after unparcelling.
        parcel.writeString(email);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(nickname);
        parcel.writeString(photoUrl);
        parcel.writeString(lastPasswordChangeDate);
        parcel.writeInt(enablePromotional ? 1 : 0);
        parcel.writeInt(enableNewsDigest ? 1 : 0);
        parcel.writeString(enAccountNumber);
        parcel.writeString(userProfileId);
    }
}
