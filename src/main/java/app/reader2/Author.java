/*
 * Author holds a post's creator details. Gson can fill it through the @SerializedName keys, or
 * fromJson can build it from a nested "author" object. The two date methods format created, either
 * with the device's medium date format or with a caller-supplied pattern.
 */
package app.reader2;

import android.content.Context;
import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di4.AppContainer;
import json.JsonHelper;
import logging.Logger;

public class Author {
    @Expose
    @SerializedName("ChannelId")
    private String channelId;

    @Expose
    @SerializedName("CreatorName")
    private String creatorName;

    @Expose
    @SerializedName("IconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("Created")
    private Date created;

    public final String getChannelId() {
        return channelId;
    }

    public final Date getCreated() {
        return created;
    }

    @NotNull
    public final String getFormattedDate() {
        // Uses the app context's medium date format, so the output follows the device's locale and
        // date settings.
        Context context = AppContainer.instance().appContext;
        return DateFormat.getMediumDateFormat(context).format(created);
    }

    public final String formatDate(String format, Locale locale) {
        // Creates a new SimpleDateFormat on every call, for example with the pattern "yyyy-MM-dd"
        // and Locale.US.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        return simpleDateFormat.format(this.created);
    }

    public final String getCreatorName() {
        return creatorName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }


    /**
     * Returns null when jobj has no "author" object. The name, profileId and imageId keys fill
     * creatorName, channelId and the icon id, and buildRegionUrl turns the image id into iconUrl,
     * giving null when the id is missing or empty.
     */
    public static Author fromJson(JsonObject jobj) {
        JsonObject uObj = JsonHelper.getObject("author", jobj);

        Author author = null;
        if (uObj != null) {
            String creatorName = JsonHelper.getString(uObj, "name", null);
            String channelId = JsonHelper.getString(uObj, "profileId", null);
            String iconId = JsonHelper.getString(uObj, "imageId", null);

            author = new Author();
            author.channelId = channelId;
            author.creatorName = creatorName;
            author.iconUrl = Article2.buildRegionUrl(Article2.getServiceName(), iconId);

            // The date is read from the outer object rather than from "author". If parsing fails,
            // the error is logged and created stays null.
            String dateString = JsonHelper.getString(jobj, "date", null);
            if (dateString != null) {
                try {
                    author.created = dates.DateUtils.parseDate(dateString);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return author;
    }
}
