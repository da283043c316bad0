/*
 * Posts the status as {"enabled":true} or {"enabled":false} to the sponsorship endpoint through
 * ServiceHolder.current(), since no service is passed in. The Completable completes when the post
 * succeeds and errors when it fails.
 */
package app.remote;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.billing.tasks.ServiceHolder;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
public final class MiroVikRequests {
    public static CompletableFromSingle setMiroVikEnabled(boolean enabled) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enabled", Boolean.valueOf(enabled));
        ApiRequest request = new ApiRequest(ServiceHolder.current(), "SponsorshipManager/SetMirovikStatus");
        request.body = jsonObject.toString();
        Single single = request.post();
        return new CompletableFromSingle(single);
    }
}
