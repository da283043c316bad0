/*
 * Allocates a campaign gift and then reloads the gifted newspaper by chaining the allocation
 * request and the newspaper load into one Completable.
 */
package app.remote;

import com.evsanor.pressreader.android.core.net.ServiceRequest;

import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

public final class GiftAllocationApi {

    /**
     * Empty marker type; BackgroundTask passes an instance to the gift-access error listener and
     * returns it.
     */
    public static final class GiftAllocationHandle {
    }

    public static CompletableAndThenCompletable allocateGift(String str, String str2) {
        ServiceRequest serviceRequest = new ServiceRequest(ServiceHolder.get(), "gifts/campaigns/" + str + "/allocategift/");
        Single build2 = serviceRequest.build();
        // The newspaper load for cid str2 on the default service is built right away. Under
        // andThen it is subscribed only after the allocation completes, and never if the
        // allocation fails.
        return new CompletableAndThenCompletable(new CompletableFromSingle<>(build2), new MyNewspapersRepository().loadNewspaperByCid(AppContainer.instance().getPressReaderCore().defaultService(), str2, true));
    }
}
