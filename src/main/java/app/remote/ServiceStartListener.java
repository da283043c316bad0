/*
 * SAX start listener for service elements. It looks up the ResourceType named by the element's
 * name attribute in the shared map and publishes it through the callback, so the url handler knows
 * which resource the following url text belongs to.
 */
package app.remote;

import android.sax.StartElementListener;

import java.util.AbstractMap;
import java.util.Map;

import org.xml.sax.Attributes;

import app.access.ErrorCallback;
import app.resources.ResourceType;

public final class ServiceStartListener implements StartElementListener {
    public final ErrorCallback callback;
    public final Map resources;

    public ServiceStartListener(ErrorCallback errorCallback, AbstractMap abstractMap) {
        this.callback = errorCallback;
        this.resources = abstractMap;
    }

    @Override
    public final void start(Attributes attributes) {
        ErrorCallback errorCallback = this.callback;
        Map map = this.resources;
        String value = attributes.getValue("name");
        String value2 = attributes.getValue("version");
        Object resource = map.get(value);
        // The value is set even when it is null, so an unknown name clears the previous element's
        // resource instead of leaving it in place.
        errorCallback.value = resource;
        if (resource != null) {
            ResourceType resourceType = (ResourceType) resource;
            if (value2 == null) {
                value2 = "";
            }
            // A missing version attribute becomes "" rather than null.
            resourceType.folderName = value2;
            // Old URLs are cleared under the list's own lock, so each response replaces them
            // instead of adding to them.
            synchronized (resourceType.pendingUrls) {
                resourceType.pendingUrls.clear();
            }
        }
    }
}
