/*
 * Picks an image variant for each article entry that has none yet, using the source's page sizer,
 * and starts preloading that image through Glide. It then returns the result list it was given.
 */
package app.homefeed;

import app.reader2.Article;
import app.reader2.Article2;
import app.di4.AppContainer;
import hub.items.ArticleItem;
import hub.items.HubEntry;

import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleImageLoadTask implements Callable
{
    public final List articles;
    public final SocialProfileFeedSource repository;
    /**
     * Returned by call without being read or changed.
     */
    public final List result;

    public ArticleImageLoadTask(SocialProfileFeedSource socialProfileFeedSource, List list, List list1)
    {
        repository = socialProfileFeedSource;
        articles = list;
        result = list1;
    }

    @Override
    public final Object call()
    {
        SocialProfileFeedSource source = repository;
        for(HubEntry hubEntry : (List<HubEntry>) articles)
        {
            // Only ArticleItem entries are looked at; other entries are skipped.
            if(hubEntry instanceof ArticleItem)
            {
                Article article = ((ArticleItem)hubEntry).article;
                // An article that already has an article2 keeps it. If selectBestFit returns null,
                // the article stays as it was and nothing is preloaded.
                if(article.article2 == null)
                {
                    Article2 article2 = source.pageSizer.selectBestFit(article);
                    if(article2 != null)
                    {
                        // The choice is stored on the Article the entry refers to, so any other
                        // holder of that object sees it too.
                        article.article2 = article2;
                        // preload the chosen image
                        com.bumptech.glide.Glide.with(AppContainer.instance().appContext)
                                .load(article2.getUrl())
                                .preload();
                    }
                }
            }
        }
        return result;
    }
}
