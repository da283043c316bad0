/*
 * Applies offline data to an issue's articles. In online mode, for a known service that is not
 * offline, it reads the stored action rows of type 4, counts them per article_id, and writes each
 * count into the matching article's voteCount. Otherwise it collects the page numbers of the given
 * pages, in order, and passes them to loadArticleMetadata.
 */
package app.library;

import android.database.Cursor;

import app.database.DbQueries;
import app.di4.AppContainer;
import json.JsonHelper;
import offline.OfflineActions;
import app.reader2.Article;
import app.reader2.Page;

import com.evsanor.pressreader.android.core.Service;

import functional.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import votes.ActionRecord;

public final class OfflineActionsLoader implements Action {
    public final List<Page> actions;
    public final boolean online;
    public final MyLibraryItem issue;

    public OfflineActionsLoader(MyLibraryItem issue2, boolean online2, ArrayList<Page> actions2) {
        this.issue = issue2;
        this.online = online2;
        this.actions = actions2;
    }

    @Override // functional.Action
    public final void run() {
        if (this.online) {
            Service service = AppContainer.instance().getPressReaderCore().findService(this.issue.serviceName);
            // An unknown service or one in offline mode leaves the vote counts untouched.
            if (service != null && !service.getOffline()) {
                List<ActionRecord> funcs = new ArrayList<>();
                // Action type 4 holds the offline votes.
                Cursor cursor = DbQueries.rawQuery("select * from offline_actions where service_id=? and action_type=?", new String[]{String.valueOf(service.getId()), String.valueOf(4)});
                // A null cursor yields no records, so no counts are applied.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        funcs.add(OfflineActions.readRecord(4, cursor));
                    }
                    cursor.close();
                }
                // Count pending offline votes per article
                Map<String, Integer> actions2 = new HashMap<>();
                for (ActionRecord action : funcs) {
                    // Records without article_id are counted under the empty key. For example,
                    // three rows for article "a" and one for "b" give a=3 and b=1.
                    if (actions2.containsKey(JsonHelper.getString(action.data, "article_id", ""))) {
                        actions2.put(JsonHelper.getString(action.data, "article_id", ""), Integer.valueOf(actions2.get(JsonHelper.getString(action.data, "article_id", "")).intValue() + 1));
                    } else {
                        actions2.put(JsonHelper.getString(action.data, "article_id", ""), 1);
                    }
                }
                for (Map.Entry<String, Integer> entry : actions2.entrySet()) {
                    // The issue's articleStore must already be loaded here. Keys with no matching
                    // article are ignored.
                    Article article = this.issue.articleStore.findArticle(entry.getKey());
                    if (article != null) {
                        // The pending count replaces voteCount instead of adding to it, and
                        // articles with no rows keep their value.
                        article.voteCount = entry.getValue().intValue();
                    }
                }
            }
        } else {
            List<Integer> pageNums = new ArrayList<>();
            for (Page item : this.actions) {
                pageNums.add(Integer.valueOf(item.pageNumber));
            }
            // An empty page list gives an empty array, which is still passed on.
            int[] nums = new int[pageNums.size()];
            for (int i = 0; i < pageNums.size(); i++) {
                nums[i] = pageNums.get(i).intValue();
            }
            this.issue.loadArticleMetadata(nums);
        }
    }
}
