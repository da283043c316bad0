/*
 * Mapper whose id selects the conversion: 0 returns the element as a JSON array, and any other id
 * reads the welcome-message title, the body and the remaining complimentary access time into a
 * NotificationTitlesDto.
 */
package app.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.dalravan.NotificationTitlesDto;
import logging.Logger;
import functional.ValueMapper;

public final class WelcomeMessageMapper implements ValueMapper {
    public final int id;

    public WelcomeMessageMapper(int i) {
        this.id = i;
    }

    @Override
    public final Object apply(Object obj) {
        if (this.id != 0) {
            NotificationTitlesDto notificationTitlesDto = null;
            JsonElement jsonElement = (JsonElement) obj;
            // Null or non-object input gives null, with nothing logged.
            if (!(jsonElement == null || !jsonElement.isJsonObject())) {
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                try {
                    // A missing key makes get return null, so the following call throws, and a
                    // JSON null value throws as well; either exception is logged and the result
                    // stays null.
                    notificationTitlesDto = new NotificationTitlesDto(asJsonObject.get("WelcomeMessageTitle").getAsString(), asJsonObject.get("WelcomeMessageBody").getAsString(), asJsonObject.get("ComplimentaryAccessRemainingTime").getAsString());
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            return notificationTitlesDto;
        }
        JsonElement jsonElement2 = (JsonElement) obj;
        // Throws when the element is not a JSON array.
        return jsonElement2.getAsJsonArray();
    }
}
