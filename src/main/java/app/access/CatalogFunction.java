/*
 * Mapper whose kind picks the job. Kind 0 ignores its input and answers whether the OrderHelper's
 * current request points to a free catalog issue. Any other kind parses the "Articles" array of a
 * JSON response into Article objects for the target article.
 */
package app.access;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.ArrayList;

import app.reader2.Article;
import app.xml.ArticleParser;
import functional.ValueMapper;
import logging.Logger;

public final class CatalogFunction implements ValueMapper {
   public final int kind;
   public final Object target;

   public CatalogFunction(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
      case 0:
         OrderHelper helper = (OrderHelper)this.target;
         OrderHelper.RequestState state = helper.state;
         Service service = state.service;
         // Stays false when the request has no service, when the DAO finds no issue for that
         // service and prefix, or when the issue is not free.
         boolean free = false;
         if (service != null) {
            String issuePrefix = state.issuePrefix;
            CatalogIssue issue = helper.newspaperDao.findIssue(service, issuePrefix);
            if (issue != null && issue.free) {
               free = true;
            }
         }

         return free;
      default:
         Article article = (Article)this.target;
         JsonElement articles = ((JsonElement)input).getAsJsonObject().get("Articles");
         ArrayList related = new ArrayList();
         if (articles.isJsonArray()) {
            for (JsonElement item : articles.getAsJsonArray()) {
               // Each item is parsed on its own, so one bad entry is logged and skipped while the
               // rest still reach both relatedStories and the returned list.
               try {
                  Article parsed = ArticleParser.parseArticle(item.getAsJsonObject());
                  article.relatedStories.add(parsed);
                  related.add(parsed);
               } catch (Exception e) {
                  Logger.log(e);
               }
            }
         }

         return related;
      }
   }
}
