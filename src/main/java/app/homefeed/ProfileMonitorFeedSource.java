/*
 * Token-paged feed of one monitor's articles. fetchItems requests TopNewsFeed/GetMonitorArticles
 * with the current token and the monitor's id, then hands the response to a MultiStepFunction on
 * the computation scheduler.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.schedulers.Schedulers;

import app.access.MultiStepFunction;
import app.remote.HomeFeedRequests;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.NetRequest;
import hub.items.HubEntry;
import monitor.ArticleMonitor;

import java.util.List;

public final class ProfileMonitorFeedSource extends BaseFeedSource
{

    public final ArticleMonitor monitor;

    public ProfileMonitorFeedSource(Service service, ArticleMonitor articlemonitor)
    {
        super(service);
        monitor = articlemonitor;
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems()
    {
        Service service = this.service;
        String s = token;
        long l = monitor.id;
        Object cacheLock = HomeFeedRequests.cacheLock;
        NetRequest request = new NetRequest(service, "TopNewsFeed/GetMonitorArticles");
        request.addParam("dir", "1");
        request.addParam("showSame", "true");
        // Every request sends direction 1, showSame true and a fixed page size of 20.
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("monitor", String.valueOf(l));
        // The token starts as "0" and returns to "0" on resetLoaded, which makes the next request
        // start over.
        request.addParam("token", s);
        Single response = request.send().observeOn(Schedulers.computation());
        MultiStepFunction function = new MultiStepFunction(2, this);
        return new SingleFlatMap<>(response, function).toObservable();
    }

    @Override
    public final String getLanguageKey()
    {
        return "profile";
    }
}
