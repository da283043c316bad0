/*
 * End-element handler for a page list. It hands the parsed pages to the IssueLayout and drops them
 * from the ParseState. When the list was freshly parsed, it writes the collected media items to a
 * cache file. When loading from file, it reads that cache back and attaches each item to its page.
 * In the cache, each array element is a string holding a serialized object, so the writer and the
 * reader both rely on that double encoding.
 */
package app.reader2;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

import app.di4.AppContainer;
import utils.FileUtils;
import app.dalnerio.ParseState;
import logging.Logger;

public final class PageListSaver implements EndElementListener {
    public final IssueLayout loader;
    public final ParseState download;
    public final boolean loadFromFile;
    public final File file;

    public PageListSaver(IssueLayout loader, ParseState download, boolean loadFromFile, File file) {
        this.loader = loader;
        this.download = download;
        this.loadFromFile = loadFromFile;
        this.file = file;
    }

    @Override
    public final void end() {
        IssueLayout loader = this.loader;
        ParseState download = this.download;
        loader.setPages(download.pages);
        // The pages now belong to the loader; the parse state no longer refers to them.
        download.pages = null;
        if (!loadFromFile) {
            LinkedList<MediaItem> items = download.items;
            // A null or empty item list writes nothing, so any file already there stays as it is.
            if (items != null && items.size() > 0) {
                JSONArray array = new JSONArray();

                for (MediaItem item : items) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("page_number", item.pageNumber);
                    // Stored as "left top width height", for example "10 20 300 400", the same
                    // order IntRect.parse reads.
                    jsonObject.addProperty("layout_rect", item.layoutRect.left + " " + item.layoutRect.top + " " + item.layoutRect.width + " " + item.layoutRect.height);
                    if (item.xmlPrefix != null) {
                        jsonObject.addProperty("xml_prefix", item.xmlPrefix);
                    }
                    if (item.thumbnailUrl != null) {
                        jsonObject.addProperty("thumbnail", item.thumbnailUrl);
                    }
                    if (item.videoUrl != null) {
                        jsonObject.addProperty("video_url", item.videoUrl);
                    }
                    if (item.webViewUrl != null) {
                        jsonObject.addProperty("web_view_url", item.webViewUrl);
                    }
                    // The media type is saved as its enum ordinal, so reordering MediaType changes
                    // the meaning of files already written.
                    jsonObject.addProperty("media_type", item.mediaType.ordinal());
                    if (item.galleryLinks != null) {
                        JsonArray arrayGallery = new JsonArray();
                        for (String string : item.galleryLinks) {
                            arrayGallery.add(string);
                        }
                        jsonObject.add("gallery_links", arrayGallery);
                    }
                    // Each object is put as a string, so the file holds a JSON array of JSON
                    // strings; the reader therefore calls getAsString and parses each element a
                    // second time.
                    array.put(jsonObject.toString());
                }
                FileUtils.writeText(file, array.toString());
            }
        } else {
            try {
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(FileUtils.readStream(new FileInputStream(file)).toString()).getAsJsonArray();
                for (JsonElement jsonElement: jsonArray) {
                    MediaItem item = new MediaItem(parser.parse(jsonElement.getAsString()).getAsJsonObject());
                    // page_number is 1-based, so page 1 maps to index 0. An out-of-range number
                    // throws, and the catch below stops the remaining items while those already
                    // added stay.
                    Page page = (Page) loader.getPages().get(item.pageNumber - 1);
                    if (page.mediaItems == null) {
                        page.mediaItems = new ArrayList<>();
                    }
                    if (item.isPlayable()) {
                        // Playable items are stored as the item returned by the preference store's
                        // createItem rather than as the parsed item.
                        MediaItem videoItem = AppContainer.instance().preferenceStore.createItem(item);
                        page.mediaItems.add(videoItem);
                    } else {
                        page.mediaItems.add(item);
                    }
                }
            } catch (Exception e) {
                // A missing file, malformed JSON or bad index ends loading here; the error is
                // logged and the pages keep whatever media items were attached so far.
                Logger.error(e);
            }
        }
    }
}
