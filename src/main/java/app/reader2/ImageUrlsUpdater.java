/*
 * ImageUrlsUpdater waits for an EventBus value and then sets the target Issue's imageUrl and
 * previewUrl from the color and white image ids in the JSON. Each URL is baseUrl plus the id plus
 * "?encoding=png".
 */
package app.reader2;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import app.events.EventBus;
import functional.ValueConsumer;
import json.JsonHelper;
public final class ImageUrlsUpdater implements ValueConsumer {

    public final JsonObject json;
    public final Issue target;

    public ImageUrlsUpdater(JsonObject json, Issue target) {
        this.json = json;
        this.target = target;
    }

    @Override
    public final void accept(@NotNull Object service) {
        // Any argument that is not an EventBus makes this cast throw ClassCastException.
        EventBus bus = (EventBus) service;
        String[] colorImageIdSelectors = {"ColorImageId", "colorImageId"};

        JsonObject thisJson = json;

        String colorImageId = JsonHelper.getFirstString(thisJson, null, colorImageIdSelectors);
        String whiteImageId = JsonHelper.getFirstString(thisJson, null, "WhiteImageId", "whiteImageId");

        Issue thisIssue = target;
        // A missing id leaves the matching Issue field as it was, so it is not cleared.
        if (colorImageId != null) {
            thisIssue.imageUrl = bus.baseUrl + colorImageId + "?encoding=png";
        }

        if (whiteImageId != null) {
            thisIssue.previewUrl = bus.baseUrl + whiteImageId + "?encoding=png";
        }
    }

}
