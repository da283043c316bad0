/*
 * A Gson-mapped image description holding ids for a color variant and a white variant and the
 * pixel dimensions, plus helpers that build a PNG URL for an image id and a height. Factory.create
 * waits for the first value from the event subject and maps it through ImageUrlMapper. UrlBuilder
 * applies the same mapper immediately to the current settings.
 */
package catalog;

import com.google.gson.annotations.SerializedName;


import app.events.EventBus;
import io.reactivex.internal.operators.single.SingleMap;

public class ImageMetadata {
    @SerializedName(value="colorImageId")
    public String colorImageId;
    @SerializedName(value="height")
    public int height;
    @SerializedName(value="whiteImageId")
    public String whiteImageId;
    @SerializedName(value="width")
    public int width;

    public static final class Factory {
        public static SingleMap create(int n, String string) {
            // Because of firstOrError, the Single fails if the subject completes without emitting.
            return new SingleMap(EventBus.subject().firstOrError(), new ImageUrlMapper(string, n));
        }

        /** The same PNG URL built at once from the latest base URL (an empty base before any is published). */
        public static UrlBuilder urlBuilder(int n, String string) {
            return new UrlBuilder(string, n);
        }
    }

    public static final class UrlBuilder {
        public final ImageUrlMapper mapper;

        public UrlBuilder(String imageId, int height) {
            this.mapper = new ImageUrlMapper(imageId, height);
        }

        public Object build() {
            EventBus settings = EventBus.Companion.getSettings();
            return mapper.apply(settings != null ? settings : new EventBus("", null, null, 0));
        }
    }
}
