/*
 * Reads the cached home feed and related stories from app-private files and combines them into one
 * JSON object with "items" and "relatedStories" arrays, for running as a background Callable.
 */
package app.homefeed;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import app.di4.AppContainer;
import utils.FileUtils;
public final class CacheLoader implements Callable {
    @Override
    public final Object call() throws java.io.IOException {
        Context context = AppContainer.instance().getContext();
        // The feed file is required: if it is missing, openFileInput throws and the call fails.
        StringBuilder feed = FileUtils.readStream(context.openFileInput("homefeed_cache"));
        File fileStreamPath = context.getFileStreamPath("related_stories_cache");
        // Related stories are optional; a missing file yields an empty array below.
        StringBuilder related = (fileStreamPath == null || !fileStreamPath.exists()) ? null : FileUtils.readStream(context.openFileInput("related_stories_cache"));
        JsonElement parse = new JsonParser().parse(feed.toString());
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("items", parse.getAsJsonArray());
        if (related != null) {
            jsonObject.add("relatedStories", new JsonParser().parse(related.toString()).getAsJsonArray());
        } else {
            jsonObject.add("relatedStories", new JsonArray());
        }
        return jsonObject;
    }
}
