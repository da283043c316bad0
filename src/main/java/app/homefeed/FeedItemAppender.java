/*
 * Copies the articles of the ArticleItem entries in a list into the source's article list, at the
 * end or at the front. It then notifies the source and passes the list on unchanged.
 */
package app.homefeed;

import java.util.ArrayList;
import java.util.List;

import hub.items.ArticleItem;
import hub.items.HubEntry;

public final class FeedItemAppender implements io.reactivex.functions.Function {
    public final boolean atEnd;
    public final ArticleSource target;

    public FeedItemAppender(ArticleSource articlesource, boolean flag) {
		super();
		target = articlesource;
		atEnd = flag;
	}

	@Override
	public final Object apply(Object obj) {
		List list = (List)obj;
		ArticleSource source = target;
		ArrayList arraylist = new ArrayList();
		for(HubEntry hubEntry : (List<HubEntry>) list)
        {
            if(hubEntry instanceof ArticleItem)
                arraylist.add(((ArticleItem)hubEntry).article);
        }

        if(atEnd)
        	source.articles.addAll(arraylist);
        else
        	source.articles.addAll(0, arraylist);
        source.notifyChanged();
		return list;
	}
}
