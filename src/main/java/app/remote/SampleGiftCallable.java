/*
 * Callable that builds fixed sample data without any network call. A nonzero id returns a JSON
 * object with "ok" set to true. Id 0 parses an embedded JSON literal that describes a gift
 * campaign, normalizes it with JsonHelper and wraps it in a GiftCampaign.
 */
package app.remote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import json.JsonHelper;
import app.campaign.GiftCampaign;

public final class SampleGiftCallable implements Callable {
    public final int id;

    public SampleGiftCallable(int i) {
        this.id = i;
    }

    @Override
    public final Object call() {
        if (this.id != 0) {
            JsonObject jsonObject = new JsonObject();
            // This is the whole result; Boolean.TRUE is stored as a JSON boolean, not as a string.
            jsonObject.addProperty("ok", Boolean.TRUE);
            return jsonObject;
        }
        // The literal holds a campaign with a gift item, owner, user flags, offer, theme, claim
        // count, status, video ad settings and placement flags. It is parsed again on each call,
        // so every caller gets a separate object.
        JsonObject asJsonObject = new JsonParser().parse("{\n    \"campaignId\": 16815165,\n    \"giftItem\": {\n        \"giftType\": 1,\n        \"key\": \"9d16:20180501\",\n        \"claimKey\": \"9d16:20180501\",\n        \"cid\": \"9d16\",\n        \"issueKey\": \"9d162018050100000000001001\",\n        \"issueDate\": \"2018-05-01T00:00:00\",\n        \"firstPage\": {\n            \"width\": 567,\n            \"height\": 774\n        }\n    },\n    \"owner\": {\n        \"profileId\": \"DemoUser\",\n        \"nickname\": \"DemoUser\",\n        \"photoUrl\": \"social/photo?photoid=nrZXD6DE7ID85eeZ0Dc6ag%3d%3d\",\n        \"enAccountNumber\": \"h-KioR2OtrRlrPyMuaVjTw\"\n    },\n    \"user\": {\n        \"claimed\": false,\n        \"hasAccess\": false,\n        \"following\": false,\n        \"canManage\": false,\n        \"canShare\": true\n    },\n    \"offer\": {\n        \"logoImageId\": \"gifts-images/517214ea-2d4a-4637-a8a4-197301566692\",\n        \"text\": \"Please follow us on Newsstand and receive a gift\",\n        \"motto\": null\n    },\n    \"theme\": {\n        \"cover\": {\n            \"fileId\": null\n        },\n        \"colors\": {\n            \"background\": \"#ecb29c\",\n            \"text\": null,\n            \"buttons\": \"#7814df\"\n        }\n    },\n    \"claims\": {\n        \"remaining\": 9\n    },\n    \"status\": 40,\n    \"videoAd\": {\n        \"provider\": \"YouTube\",\n        \"parameters\": {\n            \"videoId\": \"Wdnk8F7nXIc\"\n        },\n        \"minWatchingTime\": 10\n    },\n    \"placement\": {\n        \"homeFeed\": true,\n        \"articleLanding\": true,\n        \"ownerChannel\": true\n    }\n}").getAsJsonObject();
        // Normalization runs before GiftCampaign reads the object, so the campaign only ever sees
        // the normalized form.
        JsonHelper.normalize(asJsonObject);
        return new GiftCampaign(asJsonObject);
    }
}
