/*
 * Turns a load error into a one-item list holding a loading placeholder, after logging it under
 * the HomeFeedProvider tag.
 */
package app.homefeed;

import java.util.ArrayList;
import java.util.List;

import functional.ValueMapper;
import hub.items.LoadingHubItem;
import logging.Logger;

public final class FeedErrorHandler implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final int direction;

    public FeedErrorHandler(HomeFeedRepository homeFeedRepository, int i) {
        this.repository = homeFeedRepository;
        this.direction = i;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        HomeFeedRepository homefeedrepository = this.repository;
        Logger.Channel log = Logger.DEFAULT;
        log.tag("HomeFeedProvider");
        log.error(th);
        // Only a forward load marks the cache as loaded; other directions leave the flag as it
        // was.
        if (this.direction == 1) {
            homefeedrepository.cacheLoaded = true;
        }
        List arrayList = new ArrayList<>();
        arrayList.add(new LoadingHubItem());
        // A fresh list is built on each call, so callers may modify it.
        return arrayList;
    }
}
