/*
 * A single RxJava Function whose behaviour is chosen by kind, with payload supplying the second
 * operand. Kind 0 turns a library item into a Completable that runs FileMigrator towards the
 * payload directory on the io scheduler. Kind 1 parses the payload JSON array into articles keyed
 * by Id and attaches the matches to the article entries of the input list. Any other kind builds a
 * feed from the input list with the payload CollectionLoader and wraps it in a Single.
 */
package app.cleanup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.collections.CollectionLoader;
import app.library.MyLibraryItem;

import app.reader2.Article;
import app.reader2.HomeFeedItem;

import app.xml.ArticleParser;

import hub.items.ArticleItem;
import hub.items.HubEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ResultMapper implements io.reactivex.functions.Function {
    public final int kind;

    public final Object payload;

    public ResultMapper(int kind,  Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object apply(Object input) {
        int id = kind;
        Object payload = this.payload;
        switch (id) {
            case 0:
                // Completable.create defers the migration until subscription, and subscribeOn
                // moves it off the subscribing thread.
                return io.reactivex.Completable.create(new FileMigrator((MyLibraryItem) input, (File) payload)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            case 1:
                JsonArray loadJson = (JsonArray) payload;
                final List<HubEntry> libraryContent = (List<HubEntry>) input;
                // An empty array returns the list untouched; display options are reset only when
                // the array has at least one element.
                if (loadJson.size() > 0) {
                    final HashMap hashMap = new HashMap(loadJson.size());
                    for (JsonElement element : loadJson) {
                        try {
                            // An element lacking Id or failing to parse is logged and skipped; a
                            // repeated Id keeps the last parsed article.
                            hashMap.put(element.getAsJsonObject().get("Id").getAsString(), ArticleParser.parseArticle(element.getAsJsonObject()));
                        } catch (Exception ex) {
                            logging.Logger.e(ex);
                        }
                    }
                    for (HubEntry entry : libraryContent) {
                        if (entry instanceof ArticleItem) {
                            ArticleItem aw = (ArticleItem) entry;
                            // Ids come from sectionList; matches are appended only where a
                            // relatedStories list already exists.
                            if (aw.article.relatedStories != null) {
                                for(HomeFeedItem homeFeedItem : (ArrayList<HomeFeedItem>) aw.article.sectionList) {
                                    if (hashMap.containsKey(homeFeedItem.id)) {
                                        Article article = (Article) hashMap.get(homeFeedItem.id);
                                        if (article != null) {
                                            article.setSection(homeFeedItem.feedSection);
                                            aw.article.relatedStories.add(article);
                                        }
                                    }
                                }
                            }
                            // Once the array is non-empty, every article entry gets these options,
                            // whether or not it had related stories.
                            aw.displayOptions = new ArticleItem.ArticleDisplayOptions(false, false, false, false, true);
                        }
                    }
                }
                // The same list instance is returned, modified in place.
                return libraryContent;
            default:
                return io.reactivex.Single.just(((CollectionLoader) payload).buildFeed((List) input));
        }
    }
}
