/*
 * Runs, as a Callable, a blocking request that lists the services an account can use. Before the
 * request is sent, SAX listeners are attached to the response. They fill a key-to-name map from
 * each service-name element and read a Boolean from the account-status element. The result is
 * wrapped in AvailableServices, or is null when the response listed no services. When there is
 * more than one service, the entries are reordered by display name, ignoring case.
 */
package app.auth;

import android.sax.Element;

import app.access.ErrorCallback;
import app.remote.HttpRequestHelper;
import app.services.AvailableServices;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ServiceLookupTask implements Callable {
    public final String accountName;
    public final String password;
    public final DeviceAuthorizer authorizer;
    public final String token;

    public ServiceLookupTask(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.authorizer = deviceAuthorizer;
        this.accountName = str;
        this.password = str2;
        this.token = str3;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        final AvailableServices availableServices;
        DeviceAuthorizer deviceAuthorizer = this.authorizer;
        AuthorizationManager authorizationManager = deviceAuthorizer.authorizationManager;
        String str = deviceAuthorizer.getEmail();
        authorizationManager.getClass();
        final HashMap hashMap = new HashMap(1);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("universal-register", false);
        httpRequestHelper.validateService = false;
        StringBuilder sb = new StringBuilder();
        String str2 = this.password;
        String str3 = this.token;
        // The request body is the login request followed by a resend-issues element set to 0.
        httpRequestHelper.extraPayload = sb.append(authorizationManager.buildLoginRequest(this.accountName, str2, str3, "")).append("<resend-issues>0</resend-issues>").toString();
        // This holder is shared by the start listener and the end-text listener of each
        // service-name element.
        final ErrorCallback errorCallback = new ErrorCallback();
        // Starts false, so a response without account-status still leaves a Boolean to read.
        final ErrorCallback errorCallback2 = new ErrorCallback(Boolean.FALSE);
        Element child = httpRequestHelper.responseElement.getChild("service-name");
        child.setStartElementListener(new DisplayNameStartListener(errorCallback));
        child.setEndTextElementListener(new MapTextListener(hashMap, errorCallback));
        httpRequestHelper.responseElement.getChild("account-status").setStartElementListener(new AccountStatusStartListener(0, errorCallback2));
        httpRequestHelper.sendRequestDefault(null, str);
        // The map and the flag are read only after the request call returns.
        if (hashMap.isEmpty()) {
            availableServices = null;
        } else if (hashMap.size() == 1) {
            Object obj = errorCallback2.value;
            availableServices = new AvailableServices(hashMap, obj != null ? ((Boolean) obj).booleanValue() : false);
        } else {
            // several services: order them by display name
            LinkedList linkedList = new LinkedList(hashMap.entrySet());
            // The entries are sorted by value and then inserted into a LinkedHashMap, which keeps
            // that order for callers. For example, the values "beta" and "Alpha" end up as Alpha,
            // beta.
            Collections.sort(linkedList, new ValueComparator());
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
            availableServices = new AvailableServices(linkedHashMap, ((Boolean) errorCallback2.value).booleanValue());
        }
        return availableServices;
    }
}
