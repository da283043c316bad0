/*
 * After a category feed's entries are translated, runs a BackgroundTask on the main thread with
 * the original and translated lists when online; offline, it passes the translated list on
 * unchanged.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromCallable;

import app.access.NetworkUtils;
import app.remote.BackgroundTask;

import java.util.List;

public final class SectionListMapper implements io.reactivex.functions.Function
{
    public final CategoryFeedSource source;
    public final List items;

    public SectionListMapper(CategoryFeedSource categoryfeedsource, List list)
    {
        source = categoryfeedsource;
        items = list;
    }

    @Override
    public final Object apply(Object obj)
    {
        List sectionList = (List)obj;
        CategoryFeedSource categoryfeedsource = source;
        // The network check happens each time apply runs, once per emitted list, not when the
        // mapper is built.
        if(!NetworkUtils.checkNetworkState())
            return Observable.just(sectionList);
        else
            return new ObservableFromCallable<>(new BackgroundTask(categoryfeedsource, items, sectionList, 1)).subscribeOn(AndroidSchedulers.mainThread());
    }

}
