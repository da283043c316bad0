/*
 * Consumer that runs on a list of similar-story entries. When insertAtTop is set, it puts at index
 * 0 a copy of the feed's source article with its related stories and section list emptied, marked
 * with view type 2, type code 101 and order index 0. The list is changed in place and must be
 * mutable; when insertAtTop is false, nothing changes.
 */
package app.homefeed;

import app.reader2.Article;
import hub.items.ArticleItem;

import java.util.ArrayList;
import java.util.List;

public final class NewArticleInserter implements io.reactivex.functions.Consumer {
    public final boolean insertAtTop;
    public final SimilarStoriesFeed repository;

    public NewArticleInserter(SimilarStoriesFeed similarstoriesfeed, boolean flag) {
        super();
        repository = similarstoriesfeed;
        insertAtTop = flag;
    }

    @Override
    public final void accept(Object obj) {
    	List list = (List)obj;
    	boolean insertAtTop = this.insertAtTop;
    	SimilarStoriesFeed feed = repository;
		if(insertAtTop)
        {
			// put a copy of the source article without its related content at the top
			Article copy = feed.article.clone();
			ArrayList list1 = copy.relatedStories;
			// Either list may be null on the copy, so each is cleared only when present.
			if(list1 != null)
				list1.clear();
			list1 = copy.sectionList;
			if(list1 != null)
				list1.clear();
			copy.orderIndex = 0;
			ArticleItem articleItem = new ArticleItem(copy);
			articleItem.viewType = 2;
			articleItem.typeCode = 101;
			list.add(0, articleItem);
        }
    }
}
