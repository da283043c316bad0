/*
 * Collection feed that passes its arguments straight to the base class and answers false to
 * shouldAppendEnd.
 */
package app.homefeed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionFeedSource extends CollectionFeed
{

    public CollectionFeedSource(Service service, String s, Collection collection, boolean flag, boolean flag1)
    {
        super(service, s, collection, flag, flag1);
    }

    @Override
    public final boolean shouldAppendEnd()
    {
        return false;
    }
}
