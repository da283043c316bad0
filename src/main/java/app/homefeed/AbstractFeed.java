/*
 * Abstract article source whose subclasses must supply loadStories, an observable emitting lists
 * of hub entries.
 */
package app.homefeed;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import io.reactivex.Observable;
import hub.items.HubEntry;

public abstract class AbstractFeed extends ArticleSource {
    public abstract Observable<List<HubEntry>> loadStories();

    public AbstractFeed(Service service) {
        super(service);
    }
}
