/*
 * Maps a list of feed entries to an observable that re-emits the list unchanged when offline, or
 * runs a FeedTask over it when online.
 */
package app.homefeed;

import java.util.List;

import app.access.NetworkUtils;
import io.reactivex.Observable;
import functional.ValueMapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
public final class FeedBatchLoader implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final List items;

    public FeedBatchLoader(HomeFeedRepository homeFeedRepository, List list) {
        this.repository = homeFeedRepository;
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) {
        Observable obj2;
        List obj3 = (List) obj;
        HomeFeedRepository homefeedrepository = this.repository;
        if (!NetworkUtils.checkNetworkState()) {
            obj2 = Observable.just(obj3);
        } else {
            // There is no subscribeOn here, so the task runs on the subscribing thread; only its
            // result is moved to the main thread.
            obj2 = Observable.fromCallable(new FeedTask(homefeedrepository, this.items, obj3, 0)).observeOn(AndroidSchedulers.mainThread());
        }
        return obj2;
    }
}
