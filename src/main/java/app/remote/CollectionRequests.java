/*
 * Builds collection API calls: removing an article's collection links, listing collections, and
 * building the JSON body of collection ids. Network results are returned as RxJava types, while
 * the body builder is plain JSON work.
 */
package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.billing.tasks.ToStringHelper;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;

import java.util.HashSet;
import java.util.Iterator;

public final class CollectionRequests {
   public static Completable fetchArticleCollections(Service service, String articleId) {
      // Sends DELETE to the article's collections path. On success, EventRunnable kind 0 posts an
      // ArticleCollectionsEvent for this article id.
      Single single = (new ApiRequest(service, "v1/articles/" + articleId + "/collections/")).delete();
      return (new CompletableFromSingle<>(single)).doOnComplete(new EventRunnable(0, articleId));
   }

   public static Single fetchCollections(Service service) {
      // ToStringHelper maps the response before the error fallback is applied, so an error thrown
      // while mapping also yields the empty array.
      Single single = (new ApiRequest(service, "collections/")).get();
      ToStringHelper mapper = new ToStringHelper();
      SingleMap mapped = new SingleMap<>(single, mapper);
      // A failed fetch gives an empty JSON array, as when nothing is cached.
      io.reactivex.functions.Function<Throwable, Object> fallback = error -> new JsonArray();
      return new SingleOnErrorReturn<>(mapped, fallback, null);
   }

   /**
    * Both branches produce a "collections" array, and an empty set gives {"collections":[]}. The
    * set {"a","b"} gives {"collections":[{"id":"a"},{"id":"b"}]}, in HashSet iteration order. A
    * null set throws.
    */
   public static JsonObject buildCollectionsBody(HashSet ids) {
      JsonObject body = new JsonObject();
      JsonArray collections;
      if (ids.size() > 0) {
         collections = new JsonArray();
         Iterator iterator = ids.iterator();

         while(iterator.hasNext()) {
            String id = (String)iterator.next();
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            collections.add(entry);
         }

         body.add("collections", collections);
      } else {
         collections = new JsonArray();
         body.add("collections", collections);
      }

      return body;
   }
}
