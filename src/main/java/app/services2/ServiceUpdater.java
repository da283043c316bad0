/*
 * Writes a Service's fields, or a user-info JSON object, into the row of the services table whose
 * ROWID equals the given id. Both methods only update and never insert, so an id with no matching
 * row changes nothing. Any exception from the database is logged and not rethrown, so callers get
 * no failure signal.
 */
package app.services2;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.database.DbQueries;
import app.di4.AppContainer;

import logging.Logger;

public final class ServiceUpdater extends DbQueries {
    public static void saveService(Service service) {
        ContentValues cv = new ContentValues();
        cv.put("name", service.getName());
        cv.put("client_name", service.code);
        cv.put("url", service.region);
        cv.put("application_url", service.country);
        cv.put("user_name", service.loginName);
        cv.put("activation_number", service.getAccessCode());
        // The boolean is stored as the integer 1 or 0.
        cv.put("activation_type", Integer.valueOf(service.isRegisteredUser() ? 1 : 0));
        cv.put("activation_id", service.getActivationId());
        cv.put("online_view_url", service.extra);
        cv.put("logon_name", service.fullName);
        cv.put("full_name", service.nickname);
        cv.put("photo_url", service.externalId);
        // The long timestamp is boxed so ContentValues stores it as an integer column value.
        cv.put("account_number", Long.valueOf(service.timestamp));

        try {
            // The id is bound as a string for the ROWID = ? placeholder. The affected-row count
            // that update returns is ignored.
            AppContainer.instance().dbHelper.getDatabase().update("services", cv, "ROWID = ?", new String[]{String.valueOf(service.getId())});
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void saveUserInfo(long id, JsonObject userInfo) {
        ContentValues cv = new ContentValues();
        // Gson's JsonObject.toString() serializes the whole object to a JSON string, which
        // replaces the user_info value.
        cv.put("user_info", userInfo.toString());
        try {
            AppContainer.instance().dbHelper.getDatabase().update("services", cv, "ROWID = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
