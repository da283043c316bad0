/*
 * Image is a fixed description of an image read from JSON, trying the capitalized keys before the
 * lowercase ones. A missing width or height becomes -1, and a missing URL stays null.
 */
package app.reader2;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import json.JsonHelper;
public final class Image {

    public final String url;
    public final String thumbnailUrl;
    public final int width;
    public final int height;

    public Image(@NotNull JsonObject json) {
        width = JsonHelper.getFirstInt(json, -1, "Width","width");
        height = JsonHelper.getFirstInt(json, -1, "Height","height");

        JsonHelper.getFirstString(json, null, "Title","caption");
        url = JsonHelper.getFirstString(json, null, "Url","url");
        thumbnailUrl = JsonHelper.getFirstString(json, null, "ThumbnailUrl", "thumbnail");
    }

}
