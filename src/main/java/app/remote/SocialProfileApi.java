/*
 * Fetches a social profile from social/profiles/{str}/{str2} on the io scheduler and maps the JSON
 * with FollowStatusMapper mode 1. On success it runs AppDatabase mode 1 with str as a side effect
 * before the value is emitted.
 */
package app.remote;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;

import app.auth.FollowStatusMapper;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
import app.text.TextUtils2;
import io.reactivex.schedulers.Schedulers;
public final class SocialProfileApi {
    public static SingleDoOnSuccess fetchSocialProfile(Service service, String str, String str2) {
        ServiceRequest serviceRequest = new ServiceRequest(service, TextUtils2.concat4("social/profiles/", str, "/", str2));
        Single subscribeOn = serviceRequest.build().subscribeOn(Schedulers.io());
        FollowStatusMapper followStatusMapper = new FollowStatusMapper(1);
        // The side effect sees only successful results; errors pass through untouched.
        return new SingleDoOnSuccess(new SingleMap(subscribeOn, followStatusMapper), new AppDatabase(1, str));
    }
}
