/*
 * At each element end, puts the element's text into the map as a key, with the display name
 * currently in the shared holder as its value.
 */
package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.access.ErrorCallback;

import java.util.HashMap;

public final class MapTextListener implements EndTextElementListener
{
    public final HashMap map;
    public final ErrorCallback holder;

    public MapTextListener(HashMap map, ErrorCallback errorCallback)
    {
        this.map = map;
        this.holder = errorCallback;
    }

    @Override
    public final void end(String text)
    {
        // Empty or null text adds nothing, and a repeated key replaces the earlier entry; for
        // example, text "abc" arriving twice leaves one entry holding the later display name.
        if (!TextUtils.isEmpty(text))
        {
            ErrorCallback errorCallback = this.holder;
            // Falls back to the key itself when no display name was collected
            String displayName = TextUtils.isEmpty((CharSequence)errorCallback.value) ? text : (String)errorCallback.value;
            this.map.put(text, displayName);
        }
    }
}
