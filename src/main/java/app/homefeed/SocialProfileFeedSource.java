/*
 * Token-paged feed of one social profile. fetchItems requests social/profiles/<id>/feed with the
 * current token and a page of 20, then maps the response with SocialProfileMapper. translateItems
 * follows the base translation with FeedArticleCombiner mode 1, which picks and preloads images
 * using pageSizer. getExtraParams adds the profile id under socialProfileId.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.schedulers.Schedulers;

import app.access.SocialProfileMapper;
import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.NetRequest;
import events.EventRegistry;
import hub.items.HubEntry;
import article.vote.PageSizer;
import profile.ProfileSummary;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public final class SocialProfileFeedSource extends BaseFeedSource
{
    /**
     * Set to true in the constructor and copied into each request's cacheable flag.
     */
    public final boolean canRefresh;
    public final ProfileSummary profile;
    /**
     * ArticleImageLoadTask reads it to choose an image for each article; it is not assigned here.
     */
    public PageSizer pageSizer;

    public SocialProfileFeedSource(Service service, ProfileSummary profilesummary)
    {
        super(service);
        profile = profilesummary;
        canRefresh = true;
        AppContainer.instance();
        EventRegistry.instance.registerListener(this);
    }

    @Override
    public final String getLanguageKey()
    {
        return "profile";
    }

    @Override
    public final HashMap<String, String> getExtraParams()
    {
        return new SocialProfileParams(this);
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems()
    {
        String s1 = profile.profileId;
        String s = token;
        // The profile id is URL-encoded with the platform default charset before it goes into the
        // path.
        NetRequest request = new NetRequest(ServiceHolder.getService(), "social/profiles/" + URLEncoder.encode(s1) + "/feed");
        request.addParam("direction", "1");
        request.addParam("token", s);
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("bookmarkId", null);
        request.cacheable = canRefresh;
        Single response = request.send().observeOn(Schedulers.computation());
        SocialProfileMapper mapper = new SocialProfileMapper(1, this);
        return new SingleFlatMap<>(response, mapper).toObservable();
    }

    @Override
    public final Observable<List<HubEntry>> translateItems(List<HubEntry> list)
    {
        return super.translateItems(list).flatMap(new FeedArticleCombiner(this, list, 1));
    }
}
