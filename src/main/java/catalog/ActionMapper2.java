/*
 * Transforms an incoming list in one of three ways, chosen by the kind given at construction, and
 * casts the payload to the type that branch needs. Kind 1 attaches the feed source's section to
 * article entries and wraps the list in a Single. Kind 0 rewrites the stored recent orders for the
 * payload catalog's service. Any other kind puts the list into the search adapter's results. Each
 * kind must be paired with its matching payload type, or the cast throws ClassCastException.
 */
package catalog;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;

import app.di4.AppContainer;
import app.homefeed.CategoryFeedSource;
import app.norviren.NorviRenDto;
import app.search.ui.SearchAdapter;
import app.search.ui.ResultsHolder;
import data.recent.RecentOrdersDao;
import functional.ValueMapper;
import hub.items.ArticleItem;
import hub.items.HubEntry;
import logging.Logger;
import io.reactivex.Single;
public final class ActionMapper2 implements ValueMapper {
    public final int kind;
    public final Object payload;

    public ActionMapper2(int n, Object object) {
        this.kind = n;
        this.payload = object;
    }

    @Override
    public final Object apply(Object object) {
        int n = this.kind;
        Object object2 = this.payload;
        // The default branch handles every kind except 0 and 1; kind 0 has an empty case that
        // leaves the switch and runs the database code below it.
        switch (n) {
            default: {
                SearchAdapter loader = (SearchAdapter)object2;
                List list = (List)object;
                ResultsHolder resultsHolder = loader.results;
                resultsHolder.state.items = list;
                return resultsHolder;
            }
            case 1: {
                CategoryFeedSource categoryFeedSource = (CategoryFeedSource)object2;
                List list = (List)object;
                HomeFeedSection homeFeedSection = categoryFeedSource.section;
                // Without a section the list passes through untouched.
                if (homeFeedSection != null) {
                    for (HubEntry hubEntry : (List<HubEntry>)list) {
                        // type 2 entries are article items
                        if (hubEntry.getType() != 2) continue;
                        ((ArticleItem)hubEntry).article.setSection(homeFeedSection);
                    }
                }
                return Single.just(list);
            }
            case 0: 
        }
        CatalogUpdater catalogUpdater = (CatalogUpdater)object2;
        List list = (List)object;
        // Rows are keyed by this service id, so the delete below clears only this service's
        // earlier orders before the new ones are inserted.
        long l = catalogUpdater.service.getId();
        SQLiteDatabase database = AppContainer.instance().networkConfig.getDatabase();
        try {
            // The delete and the inserts share one transaction. If any step throws, the catch logs
            // it and setTransactionSuccessful is skipped, so endTransaction rolls everything back
            // and the old rows stay.
            database.beginTransaction();
            RecentOrdersDao.deleteByServiceId(l, database);
            DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "my_library_recent_orders");
            try {
                // Column indexes are resolved once and reused for every row.
                int n2 = insertHelper.getColumnIndex("service_id");
                int n3 = insertHelper.getColumnIndex("CID");
                int n4 = insertHelper.getColumnIndex("issue_date");
                int n5 = insertHelper.getColumnIndex("width");
                int n6 = insertHelper.getColumnIndex("height");
                for (NorviRenDto norviRenDto : (List<NorviRenDto>)list) {
                    insertHelper.prepareForInsert();
                    insertHelper.bind(n2, l);
                    insertHelper.bind(n3, norviRenDto.getCid());
                    // The date is stored as epoch milliseconds. A null date, width or height
                    // throws at this point and rolls back the whole batch, including the delete.
                    insertHelper.bind(n4, norviRenDto.getDate().getTime());
                    insertHelper.bind(n5, norviRenDto.getWidth().intValue());
                    insertHelper.bind(n6, norviRenDto.getHeight().intValue());
                    insertHelper.execute();
                }
            }
            finally {
                insertHelper.close();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception exception) {
            Logger.log(exception);
        }
        finally {
            database.endTransaction();
        }
        // Returned in every case, including after a rollback.
        return Boolean.TRUE;
    }
}
