/*
 * Builds account API calls on the given Service and wraps each one as an RxJava Single or
 * Completable. Password, email and notification updates send a JSON body with PUT. Each of those
 * completes once the request's Single succeeds, and its value is dropped. Profile loading chooses
 * its requests by whether the service is a device account.
 */
package app.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.billing.tasks.ServiceHolder;
import app.book.repository.CallbackConsumer;
import app.color.MapRefreshAction;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.single.SingleMap;
public final class AccountRequests {
    public static CompletableFromSingle changePassword(Service service, String str, String str2) {
        JsonObject jsonObject = new JsonObject();
        // A null current password leaves the field out, but an empty string is still sent.
        if (str != null) {
            jsonObject.addProperty("currentPassword", str);
        }
        // The new password is left out when it is null or empty, so a call with neither value
        // sends "{}".
        if (!TextUtils.isEmpty(str2)) {
            jsonObject.addProperty("newPassword", str2);
        }
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/password");
        request.body = jsonObject.toString();
        Single single = request.put();
        return new CompletableFromSingle(single);
    }

    public static Single<UserInfo> fetchProfile(Service service) {
        // Device accounts load only the social profile, through ServiceHolder.current() rather
        // than the passed service. CallbackConsumer with code 6 maps the result.
        if (service.isDeviceAccount()) {
            Single single = new ApiRequest(ServiceHolder.current(), "social/profiles/current").get();
            return new SingleMap(single, new CallbackConsumer(6, service));
        }
        // Runs the three GETs and combines their results with MapRefreshAction. If any one request
        // fails, the zipped Single fails.
        return Single.zip(
            new ApiRequest(service, "v1/accounts/current/profile").get(),
            new ApiRequest(service, "v1/accounts/current/notificationsettings").get(),
            new ApiRequest(ServiceHolder.current(), "social/profiles/current").get(),
            new MapRefreshAction(4, service)
        );
    }

    public static CompletableFromSingle changeEmail(Service service, UserInfo userInfo) {
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/email");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", userInfo.email);
        request.body = jsonObject.toString();
        Single single = request.put();
        return new CompletableFromSingle(single);
    }

    public static CompletableFromSingle updateNotificationSettings(Service service, Boolean bool, Boolean bool2) {
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/notificationsettings");
        // Unboxing throws NullPointerException if either flag is null. The UserInfo is built with
        // empty strings only to carry the two flags into the body.
        UserInfo userInfo = new UserInfo("", "", "", "", bool.booleanValue(), bool2.booleanValue());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enablePromotional", Boolean.valueOf(userInfo.enablePromotional));
        jsonObject.addProperty("enableNewsDigest", Boolean.valueOf(userInfo.enableNewsDigest));
        request.body = jsonObject.toString();
        Single single = request.put();
        return new CompletableFromSingle(single);
    }
}
