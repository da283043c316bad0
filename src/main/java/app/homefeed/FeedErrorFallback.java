/*
 * Error recovery that discards the saved forward page token, both in the repository and in
 * preferences, and restarts the load at the given page token.
 */
package app.homefeed;

import app.di4.AppContainer;
import functional.ValueMapper;
import text.BidiTextHelper;
public final class FeedErrorFallback implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final int direction;
    public final String pageToken;
    public final boolean forceRefresh;

    public FeedErrorFallback(HomeFeedRepository homeFeedRepository, int i, String str, boolean z) {
        this.repository = homeFeedRepository;
        this.direction = i;
        this.pageToken = str;
        this.forceRefresh = z;
    }

    @Override
    public final Object apply(Object obj) {
        HomeFeedRepository homefeedrepository = this.repository;
        homefeedrepository.nextToken = null;
        BidiTextHelper.putString(AppContainer.instance().getServiceRegistry().getPrefs(), "last_home_feed_token", null);
        int i = this.direction;
        boolean z = this.forceRefresh;
        // The incoming error is ignored; whatever loadPage returns becomes the replacement stream,
        // with the direction and refresh flag captured at construction.
        return homefeedrepository.loadPage(this.pageToken, i, z);
    }
}
