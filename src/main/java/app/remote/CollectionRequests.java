package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.billing.tasks.ToStringHelper;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import gx.o_2;

import java.util.HashSet;
import java.util.Iterator;

public final class CollectionRequests {
   /**
    * The request is sent with DELETE to "v1/articles/<id>/collections/". EventRunnable kind 0
    * posts an ArticleCollectionsEvent for the same id.
    */
   public static o_2 fetchArticleCollections(Service service, String articleId) {
      lx.v_2 single = (new ApiRequest(service, android.support.v4.media.b_2.a("v1/articles/", articleId, "/collections/"))).delete();
      return (new CompletableFromSingle<>(single)).d(new EventRunnable(0, articleId));
   }

   public static lx.t_2 fetchCollections(Service service) {
      lx.v_2 single = (new ApiRequest(service, "collections/")).get();
      ToStringHelper mapper = new ToStringHelper();
      lx.r_2 mapped = new lx.r_2<>(single, mapper);
      androidx.datastore.preferences.protobuf.k0_2 fallback = new androidx.datastore.preferences.protobuf.k0_2();
      return new lx.t_2<>(mapped, fallback, null);
   }

   /**
    * Ids must be Strings. An empty set gives {"collections":[]}. {"a","b"} gives one {"id":...}
    * object per id, in HashSet iteration order.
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
