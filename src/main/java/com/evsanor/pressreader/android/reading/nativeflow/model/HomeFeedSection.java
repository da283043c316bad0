/*
 * Describes one section of the home feed: a numeric type, ids, a name, a locale, the title and
 * subtitle shown above it, and a map of integer lists carried along. Sections are built from a
 * JSON object, from a bare name or from a tag, and they travel as Parcels, where writeToParcel and
 * the Parcel constructor must keep the same field order. Titles for JSON sections are resolved
 * from string resources through the application context at construction, so that context must be
 * ready by then.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.hc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import json.JsonHelper;

import app.di4.AppContainer;

import app.reader2.Tag;

import logging.Logger;

public class HomeFeedSection implements Parcelable {
    public final int type;
    public final String id;
    public final Integer tagId;
    public final String name;
    public String locale;
    public final String title;
    public String subtitle;
    /**
     * Starts empty; after unparceling it holds whatever the bundle had under "map".
     */
    public HashMap<Integer, List<Integer>> mapping = new HashMap<>();

    public HomeFeedSection(JsonObject json) {
        // "type" is required, because a missing key makes json.get return null and getAsInt throw;
        // the other keys default to empty strings.
        this.type = json.get("type").getAsInt();
        this.id = JsonHelper.getString(json, "id", "");
        this.tagId = null;
        this.locale = JsonHelper.getString(json, "locale", "");
        this.name = JsonHelper.getString(json, "name", "");

        Context context = AppContainer.instance().appContext;
        switch (type) {
            case 0:
                this.title = context.getString(R.string.topnews_important);
                this.subtitle = context.getString(R.string.topnews_subtitle);
                break;
            case 1:
                this.title = context.getString(R.string.topnews_interesting);
                break;
            // More-news sections show the locale as their subtitle. "en-US" splits into language
            // and country and gives the country's display name, while "fr" gives the language's
            // display name. "en-" splits into one part, so the index fails, the error is logged
            // and the subtitle stays null.
            case 3:
                this.title = context.getString(R.string.topnews_morenews);
                String rawLocale = null;
                if (locale != null) {
                    try {
                        if (locale.indexOf('-') > 0) {
                            String[] parts = locale.split("-");
                            rawLocale = new Locale(parts[0], parts[1]).getDisplayCountry();
                        } else {
                            rawLocale = new Locale(locale).getDisplayName();
                        }
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
                this.subtitle = rawLocale;
                break;
            case 5:
                this.title = context.getString(R.string.topnews_sincelastvisit);
                break;
            case 10:
                this.title = context.getString(R.string.search_results);
                break;
            // Other types are titled by name: "Recommended" gets a localized title and subtitle,
            // "Other" and "ReadersChoice" get one localized title, and any other name is shown as
            // it stands.
            default:
                String sectionTitle = this.name;
                switch (name) {
                    case "Recommended":
                        sectionTitle = context.getString(R.string.recommended);
                        this.subtitle = context.getString(R.string.newsfeed_recommended_card_subtitle);
                        break;
                    case "Other":
                    case "ReadersChoice":
                        sectionTitle = context.getString(R.string.topnews_readerschoice);
                        break;
                    default:
                        break;
                }
                this.title = sectionTitle;
                break;
        }
    }

    /**
     * Ad-hoc section of type -1 whose id, name and title are all the given text; its locale and
     * subtitle stay null.
     */
    public HomeFeedSection(String name) {
        this.type = -1;
        this.id = name;
        this.tagId = null;
        this.name = name;
        this.title = name;
    }

    /**
     * Tag sections have type 6 and an id built from the tag id, so tag 42 gives "tag-42".
     */
    public HomeFeedSection(Tag tag) {
        this.type = 6;
        this.id = "tag-" + tag.getId();
        this.tagId = tag.getId();
        this.name = tag.getName();
        this.title = name;
    }

    public final boolean showsHeader() {
        // Types 9 and 5 never show a header, and neither does any section with an empty title.
        return type != 9 && type != 5 && !TextUtils.isEmpty(title);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeFeedSection)) return false;

        HomeFeedSection that = (HomeFeedSection) o;

        // Equality uses only type, name and locale, so two sections with different ids or titles
        // can be equal.
        if (this.type != that.type) return false;
        if (!Objects.equals(this.name, that.name)) return false;
        return Objects.equals(this.locale, that.locale);
    }

    @Override
    public final int hashCode() {
        // Combines type, title, subtitle and locale with the multiplier 31, and each null field
        // counts as 0.
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return title + "{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

    public HomeFeedSection(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        // A marker byte tells whether a tag id follows, so a null tagId comes back as null.
        if (in.readByte() == 0) {
            tagId = null;
        } else {
            tagId = in.readInt();
        }
        this.name = in.readString();
        this.locale = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        final Bundle bundle = in.readBundle();
        this.mapping = (HashMap) bundle.getSerializable("map");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        if (this.tagId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tagId);
        }
        dest.writeString(this.name);
        dest.writeString(this.locale);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("map", this.mapping);
        dest.writeBundle(bundle);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<HomeFeedSection> CREATOR = new Creator<HomeFeedSection>() {
        @Override
        public HomeFeedSection createFromParcel(Parcel source) {
            return new HomeFeedSection(source);
        }

        @Override
        public HomeFeedSection[] newArray(int size) {
            return new HomeFeedSection[size];
        }
    };
}
