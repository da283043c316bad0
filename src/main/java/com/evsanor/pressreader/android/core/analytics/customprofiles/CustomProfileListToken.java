/*
 * Captures the generic type ArrayList<CustomProfile> so Gson can rebuild cached profile lists.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CustomProfileListToken extends TypeToken<ArrayList<CustomProfile>> {
    public CustomProfileListToken() {
    }
}
