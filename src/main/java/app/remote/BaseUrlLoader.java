/*
 * Loads base URLs for service resources from a get-base-urls XML response. bindServiceElements
 * wires SAX listeners so that each service element selects a ResourceType by its name attribute,
 * and that element's url text goes to a handler sharing the same selection. loadBaseUrls tries
 * each known service in turn, saves the online-view URL onto the service that answers, and
 * otherwise parses a copy bundled in the app assets. fetchBaseUrl asks one service for the
 * online-view URL alone.
 */
package app.remote;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.access.ErrorCallback;
import app.access.NetworkUtils;
import app.access.ServiceReachabilityManager;
import app.di4.AppContainer;
import utils.FileUtils;
import app.library.TextHandlerF;
import logging.Logger;
import app.resources.ResourceType;
import app.services2.ServiceUpdater;

public final class BaseUrlLoader {
    public static void bindServiceElements(AbstractMap abstractMap, Element element) {
        // Both listeners share this one callback: the start listener stores the matched resource
        // in it, and the url text handler is built on the same callback.
        ErrorCallback errorCallback = new ErrorCallback<>();
        element.getChild("service").setStartElementListener(new ServiceStartListener(errorCallback, abstractMap));
        element.getChild("service").getChild("url").setEndTextElementListener(new TextHandlerF(errorCallback, 2));
    }

    public static String fetchBaseUrl(Service service) {
        ResourceType onlineViewResource = new ResourceType.OnlineViewResource();
        // The map holds only the online-view resource, so service elements with other names match
        // nothing and only this new instance receives URLs.
        HashMap hashMap = new HashMap();
        hashMap.put(onlineViewResource.resourceName, onlineViewResource);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-base-urls", false);
        httpRequestHelper.validateService = false;
        bindServiceElements(hashMap, httpRequestHelper.responseElement);
        httpRequestHelper.sendRequestDefault(service, null);
        // Read once sendRequestDefault returns, from the instance the response was parsed into.
        return onlineViewResource.getPendingUrl();
    }

    public static boolean loadBaseUrls(Context context, boolean z) {
        Throwable th;
        InputStream inputStream = null;
        // When z is true or the network check fails, th stays null and no service is asked, so
        // after the asset parse the method returns false.
        if (z || !NetworkUtils.checkNetworkState()) {
            th = null;
        } else {
            ArrayList services = AppContainer.instance().getDataStorageNotifier().getServices(true);
            // When getServices(true) returns nothing, a copy of the core's service list is used
            // instead, sorted with the default service preferred.
            if (services.isEmpty()) {
                ServiceReachabilityManager dataStorageNotifier = AppContainer.instance().getDataStorageNotifier();
                ArrayList arrayList = new ArrayList(AppContainer.instance().getPressReaderCore().getServices());
                dataStorageNotifier.sortWithPreferred(AppContainer.instance().getPressReaderCore().defaultService(), arrayList);
                services = arrayList;
            }
            Iterator it = services.iterator();
            th = null;
            // Services are tried in order. The first one whose request does not throw ends the
            // method with true, and the bundled file is then not parsed.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Service service = (Service) it.next();
                try {
                    HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-base-urls", false);
                    httpRequestHelper.validateService = false;
                    bindServiceElements(ResourceType.REGISTRY, httpRequestHelper.responseElement);
                    httpRequestHelper.sendRequestDefault(service, null);
                    ResourceType resourceType = ResourceType.ONLINE_VIEW;
                    String pendingUrl = resourceType == null ? null : resourceType.getPendingUrl();
                    // service.extra is written and saved only for a non-empty URL that differs
                    // from the stored one, so an unchanged URL causes no save.
                    if (!TextUtils.isEmpty(pendingUrl) && !pendingUrl.equals(service.extra)) {
                        service.extra = pendingUrl;
                        ServiceUpdater.saveService(service);
                    }
                    return true;
                } catch (Throwable th2) {
                    // Only the last failure is kept for the final rethrow; earlier ones are only
                    // logged.
                    th = th2;
                    Logger.logError(th);
                }
            }
        }
        // Fall back to the copy bundled with the app
        try {
            // Reached when the network step was skipped or every service failed; the bundled XML
            // fills the same shared REGISTRY map.
            inputStream = context.getAssets().open("resources/get-base-urls.xml");
            RootElement rootElement = new RootElement("nd");
            bindServiceElements(ResourceType.REGISTRY, rootElement.getChild("response"));
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Throwable th3) {
            // If logging itself throws, the stream is closed before that error propagates.
            try {
                Logger.logError(th3);
            } catch (Throwable th4) {
                FileUtils.close(inputStream);
                throw th4;
            }
        }
        FileUtils.close(inputStream);
        // Returns false when no request was attempted. When every attempt failed, the last failure
        // is rethrown wrapped in a RuntimeException after the bundled copy has been parsed.
        if (th == null) {
            return false;
        }
        throw new RuntimeException(th);
    }
}
