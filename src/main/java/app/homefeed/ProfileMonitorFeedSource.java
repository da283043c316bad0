package app.homefeed;

import app.access.MultiStepFunction;
import app.remote.HomeFeedRequests;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.NetRequest;
import hub.items.HubEntry;
import monitor.ArticleMonitor;

import java.util.List;

/**
 * Articles for one monitor, 20 per page, paged by the inherited token that starts at "0".
 */
public final class ProfileMonitorFeedSource extends BaseFeedSource
{

    public final ArticleMonitor monitor;

    public ProfileMonitorFeedSource(Service service, ArticleMonitor articlemonitor)
    {
        super(service);
        monitor = articlemonitor;
    }

    @Override
    public final yw.m_2<List<HubEntry>> fetchItems()
    {
        Service service = this.service;
        String s = token;
        long l = monitor.id;
        Object cacheLock = HomeFeedRequests.cacheLock;
        NetRequest request = new NetRequest(service, "TopNewsFeed/GetMonitorArticles");
        // dir and showSame are fixed. Only the token and the monitor id vary between calls.
        request.addParam("dir", "1");
        request.addParam("showSame", "true");
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("monitor", String.valueOf(l));
        request.addParam("token", s);
        lx.s_2 response = request.send().l().j(ux.a_2.b);
        MultiStepFunction function = new MultiStepFunction(2, this);
        return new lx.m_2<>(response, function).q();
    }

    @Override
    public final String getLanguageKey()
    {
        return "profile";
    }
}
