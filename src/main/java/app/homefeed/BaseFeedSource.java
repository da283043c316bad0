/*
 * Base for token-paged feed sources. It keeps the paging token, which starts at "0", and the flag
 * that isLoaded reports.
 */
package app.homefeed;

import com.evsanor.pressreader.android.core.Service;

public abstract class BaseFeedSource extends ArticleSource
{
    public boolean canLoadMore;
    public String token = "0";


    public BaseFeedSource(Service service)
    {
        super(service);
    }

    @Override
    public final boolean isLoaded()
    {
        return canLoadMore;
    }

    @Override
    public final void resetLoaded()
    {
        // Only the token goes back to "0"; canLoadMore keeps its value.
        token = "0";
    }
}
