package app.homefeed;

import app.access.NetworkUtils;
import app.remote.BackgroundTask;

import java.util.List;

/**
 * Offline the section list passes through unchanged. Online it goes to BackgroundTask, together
 * with the original items and mode 1.
 */
public final class SectionListMapper implements bx.i_2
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
        if(!NetworkUtils.checkNetworkState())
            return yw.m_2.j(sectionList);
        else
            return new kx.q_2<>(new BackgroundTask(categoryfeedsource, items, sectionList, 1)).o(zw.a_2.a());
    }

}
