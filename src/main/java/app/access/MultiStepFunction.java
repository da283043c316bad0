/*
 * Mapper that either translates a list through an ArticleSource or turns one page of a
 * profile-monitor JSON response into a Single of feed items. Only kind 1 uses an ArticleSource;
 * every other kind, 0 included, casts target to ProfileMonitorFeedSource.
 */
package app.access;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.homefeed.ArticleSource;
import app.homefeed.ProfileMonitorFeedSource;


import io.reactivex.internal.operators.single.SingleMap;
import app.remote.SubscriptionApi;
import functional.ValueMapper;
import hub.items.LoadingHubItem;
import io.reactivex.Single;
/**
 * kind picks the behaviour, and target must match it (kind 0: MultiStepFunctionOtherBranches). Kind 1 an
 * ArticleSource, and any other kind a ProfileMonitorFeedSource.
 */
public final class MultiStepFunction implements ValueMapper {
   public final int kind;
   public final Object target;

   public MultiStepFunction(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
      case 1:
         return ((ArticleSource)this.target).translateItems((List)input);
      default:
         ProfileMonitorFeedSource source = (ProfileMonitorFeedSource)this.target;
         JsonObject json = ((JsonElement)input).getAsJsonObject();
         if (json.has("Articles")) {
            JsonElement articles = json.get("Articles");
            if (articles.isJsonArray()) {
               JsonArray articleArray = articles.getAsJsonArray();
               // An empty page marks the source as able to load more and yields a single
               // LoadingHubItem instead of calling loadArticles.
               if (articleArray.size() == 0) {
                  source.canLoadMore = true;
                  ArrayList items = new ArrayList();
                  items.add(new LoadingHubItem());
                  return Single.just(items);
               }

               // A non-empty page must carry a "Token" string, which is stored on the source
               // before loadArticles runs.
               source.token = json.get("Token").getAsString();
               return source.loadArticles(articleArray, source.getExtraParams());
            }
         }

         // A missing or non-array "Articles" value gives an errored Single rather than a thrown
         // exception.
         return Single.error(new IOException("Something went wrong"));
      }
   }
}
