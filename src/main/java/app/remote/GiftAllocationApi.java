package app.remote;

import com.evsanor.pressreader.android.core.net.ServiceRequest;

import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import io.reactivex.Single;
import requests.CombinedRequest;
import requests.CompletableRequest;

public final class GiftAllocationApi {

    /**
     * Holds no data; its instance is passed around as the request handle.
     */
    public static final class GiftAllocationHandle {
    }

    /**
     * str is the campaign id in the path and str2 the cid of the newspaper loaded alongside.
     */
    public static CombinedRequest allocateGift(String str, String str2) {
        ServiceRequest serviceRequest = new ServiceRequest(ServiceHolder.get(), android.support.v4.media.b_2.a("gifts/campaigns/", str, "/allocategift/"));
        Single build2 = serviceRequest.build();
        // The allocation and the newspaper load by cid are joined into one request against the
        // default service.
        return new CombinedRequest(new CompletableRequest(build2), new MyNewspapersRepository().loadNewspaperByCid(AppContainer.instance().getPressReaderCore().getDefaultService(), str2, true));
    }
}
