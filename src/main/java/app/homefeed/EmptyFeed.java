/*
 * Article source that never loads anything: it emits one empty list, always reports itself loaded,
 * and ignores resets.
 */
package app.homefeed;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import hub.items.HubEntry;

public final class EmptyFeed extends ArticleSource {
    public EmptyFeed(Service service) {
        super(service);
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems() {
        // Emits a single empty list and completes, so subscribers get one value and no network
        // call.
        return Observable.just(new ArrayList<>());
    }

    @Override
    public final String getLanguageKey() {
        return "";
    }

    @Override
    public final boolean isLoaded() {
        return true;
    }

    @Override
    public final void resetLoaded() {
    }
}
