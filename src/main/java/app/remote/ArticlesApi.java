/*
 * Builds remote requests for articles. fetchArticle asks for one article by id and maps the JSON
 * reply through HotSpotListMapper mode 0 into a parsed article. fetchItems batches a set of ids
 * into one GetItems call and returns the raw response Single. ArticleKey pairs an article with an
 * id for equality checks.
 */
package app.remote;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.book.repository.RemoteConfigHandler;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import app.reader2.Article;
import io.reactivex.schedulers.Schedulers;
public final class ArticlesApi {
    public static final ArrayList cachedArticles = new ArrayList();

    public static final class ArticleKey {
        public final Article article;
        public final String articleId;

        public ArticleKey(Article article2, String str) {
            this.articleId = str;
            this.article = article2;
        }

        /**
         * Two keys are equal when their ids match and the other key's getTitleText() equals this
         * key's article displayTitle; the two sides read different members of the article.
         */
        @Override
        public final boolean equals(Object obj) {
            boolean z = false;
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ArticleKey articleKey = (ArticleKey) obj;
            if (!articleKey.articleId.equals(this.articleId)) {
                return false;
            }
            if (articleKey.article.getTitleText().equals(this.article.displayTitle)) {
                z = true;
            }
            return z;
        }
    }

    public static SingleMap fetchArticle(Service service, String str) {
        ServiceRequest serviceRequest = new ServiceRequest(service, RemoteConfigHandler.concatStrings("v1/articles/", str));
        serviceRequest.addParam("confirm", "true");
        // The field selector is Integer.MAX_VALUE, sent as the text "2147483647".
        serviceRequest.addParam("articleFields", Integer.toString(Integer.MAX_VALUE));
        // subscribeOn(io) makes the request run on the io scheduler rather than on the subscribing
        // thread.
        Single build = serviceRequest.buildRequest().subscribeOn(Schedulers.io());
        HotSpotListMapper hotSpotListMapper = new HotSpotListMapper(0);
        return new SingleMap(build, hotSpotListMapper);
    }

    public static Single fetchItems(Service service, HashSet hashSet, String str, Map map) {
        // A comma follows each id, so the ids "a" and "b" become "a,b," in HashSet iteration
        // order, which is unspecified; an empty set sends an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            sb.append(",");
        }
        ServiceRequest serviceRequest = new ServiceRequest(service, "articles/GetItems");
        serviceRequest.addParam("articles", sb.toString());
        serviceRequest.addParam("pages", "");
        serviceRequest.addParam("options", "1");
        serviceRequest.addParam("comment", "LatestByAll");
        serviceRequest.addParam("viewType", str);
        // A null map adds nothing; otherwise each entry becomes one more parameter, added after
        // the fixed ones.
        if (map != null) {
            Iterator it2 = map.keySet().iterator();
            while (it2.hasNext()) {
                String str2 = (String) it2.next();
                serviceRequest.addParam(str2, (String) map.get(str2));
            }
        }
        // Unlike fetchArticle, no scheduler or mapping is applied here.
        return serviceRequest.buildRequest();
    }
}
