/*
 * Pipeline step with two modes, chosen by mode. Mode 0 takes a related-articles response, caches
 * it, parses each article, and attaches the parsed articles to the related stories of held items
 * that reference them; it then returns the held items. Any other mode needs a
 * SocialProfileFeedSource. When online, it picks and preloads images for the held items on the
 * main thread before passing on the incoming list; offline, it passes that list on at once.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromCallable;

import app.access.NetworkUtils;
import app.reader2.Article;
import app.reader2.HomeFeedItem;
import app.xml.ArticleParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import hub.items.ArticleItem;
import hub.items.HubEntry;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FeedArticleCombiner implements io.reactivex.functions.Function
{
    /**
     * 0 selects related-story merging; any other value selects image loading.
     */
    public final int mode;
    /**
     * Entries that mode 0 fills and returns and that the image task scans.
     */
    public final List items;
    public final ArticleSource repository;

    public FeedArticleCombiner(ArticleSource articlesource, List items, int i)
    {
        mode = i;
        repository = articlesource;
        this.items = items;
    }

    @Override
    public final Object apply(Object obj)
    {
        int mode = this.mode;
        List items = this.items;
        ArticleSource repository = this.repository;
        switch (mode)
        {

            case 0:
            {
                JsonElement jsonelement = (JsonElement)obj;
                JsonElement articles = jsonelement.getAsJsonObject().get("Articles");
                if(articles.isJsonArray())
                {
                    JsonArray articleArray = articles.getAsJsonArray();
                    // Cache direction 1 with cache type 1, so with HomeFeedRepository the array is
                    // appended to related_stories_cache. The write happens before the size check,
                    // so an empty array is written as well.
                    repository.notifyUpdate(articleArray, 1, 1);
                    if(articleArray.size() > 0)
                    {
                        HashMap hashmap = new HashMap<>(articleArray.size());
                        for(JsonElement element : articleArray)
                        {
                            try
                            {
                                // Articles that fail to parse are logged and left out of the map,
                                // so no item can match their ids below.
                                hashmap.put(element.getAsJsonObject().get("Id").getAsString(), ArticleParser.parseArticle(element.getAsJsonObject()));
                            }
                            catch(Exception exception)
                            {
                                Logger.log(exception);
                            }
                        }
                        // attach the loaded related articles to the items that reference them
                        for(HubEntry hubEntry : (List<HubEntry>) items)
                        {
                            if(hubEntry instanceof ArticleItem)
                            {
                                ArticleItem articleItem = (ArticleItem)hubEntry;
                                Article article = articleItem.article;
                                // Only articles with a relatedStories list take part. Their
                                // sectionList supplies the ids to look up and must be non-null.
                                if(article.relatedStories != null)
                                {
                                    for(HomeFeedItem homeFeedItem : (ArrayList<HomeFeedItem>) article.sectionList)
                                    {
                                        // Section-list entries whose id was not loaded are
                                        // skipped.
                                        if(hashmap.containsKey(homeFeedItem.id))
                                        {
                                            Article related = (Article)hashmap.get(homeFeedItem.id);
                                            if(related != null)
                                            {
                                                // The map holds one Article per id, so items that
                                                // reference the same id share that object, and the
                                                // last setSection call decides its section.
                                                related.setSection(homeFeedItem.feedSection);
                                                articleItem.article.relatedStories.add(related);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The held items are returned even when nothing was attached or "Articles" was not
                // an array.
                return items;
            }

            default:
            {
                SocialProfileFeedSource socialProfileFeedSource = (SocialProfileFeedSource)repository;
                List list = (List)obj;
                // Offline, image selection is skipped and the incoming list is passed on
                // unchanged.
                if (!NetworkUtils.checkNetworkState())
                    return Observable.just(list);
                else
                    return new ObservableFromCallable<>(new ArticleImageLoadTask(socialProfileFeedSource, items, list)).subscribeOn(AndroidSchedulers.mainThread());
            }
        }
    }
}
