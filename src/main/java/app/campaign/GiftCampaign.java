package app.campaign;

import android.graphics.Color;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A gifted-issue campaign as the server's promo block describes it (gifts/campaigns/{id}/promoblock):
 * the gifted issue, the offer's texts and logo, the theme's cover and colours, the claim status
 * and the video ad's minimum watching time before the issue can be opened.
 */
public class GiftCampaign {
    public String campaignId;
    /** The gifted issue's newspaper (id = cid) and issue date. */
    public final NewspaperInfo issue = new NewspaperInfo();
    public String issueKey;
    /** The order's origin tag for the analytics of the issue opened from this campaign. */
    public String origin = "gift_campaign";
    public String logoUrl = "";
    public String imageUrl;
    public String backgroundColor;
    public int textColor = Color.WHITE;
    public String buttonColor;
    public String title;
    public String subtitle;
    public int status;
    public int remainingIssues;
    public final Settings settings = new Settings();
    /** The video ad's player, whose key selects the ad renderer (AdRendererRegistry). */
    public final AdSpec adSpec = new AdSpec();

    public GiftCampaign(JsonObject json) {
        campaignId = string(json, "campaignId");
        status = integer(json, "status", 0);
        JsonObject gift = object(json, "giftItem");
        if (gift != null) {
            issue.id = string(gift, "cid");
            issueKey = string(gift, "issueKey");
        }
        JsonObject offer = object(json, "offer");
        if (offer != null) {
            String logo = string(offer, "logoImageId");
            logoUrl = logo != null ? logo : "";
            title = string(offer, "text");
            subtitle = string(offer, "motto");
        }
        JsonObject theme = object(json, "theme");
        if (theme != null) {
            JsonObject cover = object(theme, "cover");
            if (cover != null) {
                imageUrl = string(cover, "fileId");
            }
            JsonObject colors = object(theme, "colors");
            if (colors != null) {
                backgroundColor = string(colors, "background");
                buttonColor = string(colors, "buttons");
                String text = string(colors, "text");
                if (text != null && !text.isEmpty()) {
                    textColor = Color.parseColor(text);
                }
            }
        }
        JsonObject claims = object(json, "claims");
        if (claims != null) {
            remainingIssues = integer(claims, "remaining", 0);
        }
        JsonObject videoAd = object(json, "videoAd");
        if (videoAd != null) {
            settings.delaySeconds = integer(videoAd, "minWatchingTime", 0);
            adSpec.key = string(videoAd, "provider");
        }
    }

    private static JsonObject object(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int integer(JsonObject json, String name, int fallback) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : fallback;
    }

    public static class AdSpec {
        public String key;
    }

    public static class Settings {
        /** Seconds the video ad must play before the open button is enabled. */
        public int delaySeconds;
    }
}
