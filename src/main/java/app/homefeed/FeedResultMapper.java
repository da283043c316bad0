/*
 * Mapper with two modes. Mode 0 adds a list of entries to the source and passes it on. Any other
 * mode needs a SavedFeedSource and flattens an array of article responses, such as a zip's
 * results, into one list of parsed articles in response order.
 */
package app.homefeed;

import app.xml.ArticleParser;
import com.google.gson.JsonElement;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FeedResultMapper implements io.reactivex.functions.Function
{

    public final int mode;
    public final ArticleSource source;

    public FeedResultMapper(ArticleSource source, int i)
    {
        mode = i;
        this.source = source;
    }

    @Override
    public final Object apply(Object obj)
    {
        int mode = this.mode;
        ArticleSource source = this.source;
        switch (mode)
        {
            case 0:
            {
                List list = (List)obj;
                source.addItems(list);
                return list;
            }
            default:
            {
                SavedFeedSource savedFeedSource = (SavedFeedSource)source;
                // Each element must be a JSON object whose "Articles" member is an array.
                Object[] responses = (Object[])obj;
                ArrayList list = new ArrayList<>();
                int length = responses.length;
                for(int i = 0; i < length; i++)
                {
                    // Responses are read in array order, and articles in their order within each
                    // response.
                    for(JsonElement element : ((JsonElement)responses[i]).getAsJsonObject().get("Articles").getAsJsonArray())
                    {
                        try
                        {
                            list.add(ArticleParser.parseArticle(element.getAsJsonObject()));
                        }
                        catch(RuntimeException e)
                        {
                            // fall back to the locally stored article
                            Logger.log(e);
                            String articleId = element.getAsJsonObject().get("ArticleId").getAsString();
                            // The stored article is looked up by the element's "ArticleId" member,
                            // not "Id". Only RuntimeExceptions lead here, and the list keeps one
                            // entry per response element.
                            list.add(savedFeedSource.articleStore.findArticle(articleId));
                        }
                    }
                }

                return list;
            }
        }
    }
}
