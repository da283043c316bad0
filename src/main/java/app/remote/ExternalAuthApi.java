/*
 * Sends an external provider token to ExternalAuth/AuthorizeToken as a JSON body and returns the
 * response Single without subscribing to it.
 */
package app.remote;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;

import io.reactivex.Single;
public final class ExternalAuthApi {
    public static Single authorizeToken(Service service, String str, String str2, String str3, boolean z) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("provider", str);
        jsonObject.addProperty("token", str2);
        // z decides whether the token is linked to the account already signed in; syncOnly is
        // always sent as false.
        jsonObject.addProperty("linkToCurrentAccount", Boolean.valueOf(z));
        jsonObject.addProperty("authType", str3);
        jsonObject.addProperty("syncOnly", Boolean.FALSE);
        ServiceRequest serviceRequest = new ServiceRequest(service, "ExternalAuth/AuthorizeToken");
        serviceRequest.body = jsonObject.toString();
        return serviceRequest.build();
    }
}
