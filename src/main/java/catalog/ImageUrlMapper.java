/*
 * Builds a PNG image URL by appending the image id and a height query to the base URL of the
 * EventBus it receives.
 */
package catalog;

import functional.ValueMapper;
import app.events.EventBus;

public final class ImageUrlMapper implements ValueMapper {
    public final String imageId;
    public final int height;

    public ImageUrlMapper(String string, int n) {
        this.imageId = string;
        this.height = n;
    }

    @Override
    public final Object apply(Object object) {
        String string = ((EventBus)object).baseUrl;
        object = this.imageId;
        int n = this.height;
        // For example, base "B/", id "x1" and height 120 give "B/x1?encoding=png&height=120". No
        // separator is inserted between the base and the id.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(string);
        stringBuilder.append((String)object);
        stringBuilder.append("?encoding=png&height=");
        stringBuilder.append(n);
        return stringBuilder.toString();
    }
}
