package app.homefeed;

import com.evsanor.pressreader.android.core.Service;

/**
 * A feed read page by page in both directions: fetchItems pages forward, loadStories back.
 */
public abstract class PagingFeedSource extends AbstractFeed {
    public PagingFeedSource(Service service) {
        super(service);
    }
}
