package catalog;

import com.google.gson.annotations.SerializedName;


import app.events.EventBus;
import io.reactivex.internal.operators.single.SingleMap;

/**
 * Gson-mapped image ids and size; the field names match the serialized keys.
 */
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
        /**
         * Height comes first. The first base URL from the EventBus subject becomes the PNG URL for
         * the given image id.
         */
        public static SingleMap create(int n, String string) {
            return new SingleMap(EventBus.subject().firstOrError(), new ImageUrlMapper(string, n));
        }
    }
}
