/*
 * Gives Room access to publications through one database passed to the constructor. Each read
 * builds and binds a RoomSQLiteQuery, wraps it in a QueryPublicationsCallable and hands it to
 * CoroutinesRoom.createFlow. That Flow runs the callable again whenever one of the listed tables
 * changes. Writes are suspending calls: insert goes through InsertPublicationsCallable and
 * insertAdapter, insertEntities through EntityWriteTask, and upsertEntities through
 * withTransaction. The insertion adapters are built on the shared database once, in the
 * constructor.
 */
package app.catalog7;


import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlinx.coroutines.flow.Flow;
import app.publication.Publication2;

/**
 * Reads return Flow values built from SQL text and the list of tables that SQL reads; keep each
 * list in step with its FROM and JOIN clauses.
 */
public final class PublicationDaoImpl2 implements EntityStore {
    /**
     * Shared with the callables, which begin and end their own transactions on it.
     */
    public final androidx.room.RoomDatabase database;
    /**
     * InsertPublicationsCallable reads this to write a whole array inside its transaction.
     */
    public final PublicationInsertAdapter insertAdapter;
    /**
     * Binds link rows for publication_category_cross_ref, and its SQL replaces a conflicting row.
     */
    public final CategoryCrossRefInsertAdapter crossRefInsertAdapter;

    public PublicationDaoImpl2(androidx.room.RoomDatabase database) {
        this.database = database;
        insertAdapter = new PublicationInsertAdapter(database);
        crossRefInsertAdapter = new CategoryCrossRefInsertAdapter(database);
        new DeleteCategoryCrossRefQuery(database);
        new DeletePublicationsQuery(database);
    }

    @Override
    public final Flow observeAll() {
        // PublicationInsertAdapter stores booleans as 1 or 0, so isFree = 1 picks the free
        // publications, and the query takes no arguments.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM publications WHERE isFree = 1", 0);
        String[] tables = {"publications"};
        QueryPublicationsCallable callable = new QueryPublicationsCallable(this, query);
        // The true flag runs each query in a transaction, and a write to publications makes the
        // Flow query again and emit a new list.
        return androidx.room.CoroutinesRoom.createFlow(database, true, tables, callable);
    }

    @Override
    public final Object insert(Publication2[] entities, kotlin.coroutines.Continuation continuation) {
        Publication2[] publications = (Publication2[]) entities;
        InsertPublicationsCallable callable = new InsertPublicationsCallable(this, publications);
        // Suspends until the callable has inserted the whole array, and then resumes with the
        // kotlin.Unit the callable returns.
        return androidx.room.CoroutinesRoom.execute(database, true, callable, continuation);
    }

    @Override
    public final Flow observePage(int maxCategories, List categoryIds) {
        // Finds publications linked to the given categories, with one result row per publication
        // after GROUP BY. Example: ids [3, 7] and maxCategories 2 give IN (?,?) and HAVING ... =
        // ?, bound as 3, 7, 2, so only publications linked to both 3 and 7 remain. With
        // maxCategories 1, only publications linked to exactly one of them remain.
        StringBuilder builder = new StringBuilder("\n         SELECT * FROM publications \n        INNER JOIN publication_category_cross_ref ON publications.id = publication_category_cross_ref.publicationId\n        WHERE publication_category_cross_ref.categoryId IN (");
        int idCount = categoryIds.size();
        androidx.room.util.StringUtil.appendPlaceholders(builder, idCount);
        builder.append(")");
        builder.append("\n");
        builder.append("        GROUP BY publications.id");
        builder.append("\n").append("        HAVING COUNT(DISTINCT publication_category_cross_ref.categoryId) = ").append("?").append("\n");
        String sql = builder.append("        ORDER BY rank DESC").append("\n").append("    ").toString();
        // The category ids fill the IN list, the last argument is the HAVING count
        int argCount = idCount + 1;
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(sql, argCount);
        // Ids fill placeholders 1 to idCount in list order. A null element binds NULL, which
        // matches no categoryId, and an element that is not a Long throws ClassCastException.
        ListIterator iterator = categoryIds.listIterator(0);
        int index = 1;
        while (true) {
            ListIterator idIterator = iterator;
            if (!idIterator.hasNext()) {
                break;
            }
            Long categoryId = (Long) idIterator.next();
            if (categoryId == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, categoryId);
            }
            index++;
        }
        // Placeholder idCount + 1 carries the HAVING count, so with ids [3, 7] it is placeholder
        // 3.
        query.bindLong(argCount, maxCategories);
        // Both tables are listed because the query joins them, so a change to either the link rows
        // or the publications refreshes the Flow.
        String[] tables = {"publications", "publication_category_cross_ref"};
        QueryPublicationsCallable callable = new QueryPublicationsCallable(this, query);
        return androidx.room.CoroutinesRoom.createFlow(database, true, tables, callable);
    }

    @Override
    public final Flow observeEntities(List cids) {
        StringBuilder builder = new StringBuilder("SELECT * FROM publications WHERE cid in (");
        int count;
        // A null list still gets one placeholder, which is bound to NULL below. Because cid IN
        // (NULL) is never true, the Flow then emits an empty list.
        if (cids == null) {
            count = 1;
        } else {
            count = cids.size();
        }
        androidx.room.util.StringUtil.appendPlaceholders(builder, count);
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(builder.append(") ").toString(), count);
        if (cids == null) {
            query.bindNull(1);
        } else {
            int index = 1;
            // Each cid fills the next placeholder from 1 in list order, and a null element binds
            // NULL and so matches no row.
            for (String cid : (List<String>) cids) {
                if (cid == null) {
                    query.bindNull(index);
                } else {
                    query.bindString(index, cid);
                }
                index++;
            }
        }
        String[] tables = {"publications"};
        QueryPublicationsCallable callable = new QueryPublicationsCallable(this, query);
        return androidx.room.CoroutinesRoom.createFlow(database, true, tables, callable);
    }

    @Override
    public final Object insertEntities(ArrayList publications, kotlin.coroutines.Continuation continuation) {
        // EntityWriteTask receives this DAO and the list, and runs through CoroutinesRoom.execute
        // on the shared database.
        EntityWriteTask callable = new EntityWriteTask(this, publications);
        return androidx.room.CoroutinesRoom.execute(database, true, callable, continuation);
    }

    @Override
    public final Object upsertEntities(ArrayList publications, List categoryIds,
            kotlin.coroutines.Continuation continuation) {
        PublicationsInsertFunction block = new PublicationsInsertFunction(this, publications, categoryIds);
        // Publications and category ids go together to a single block through withTransaction, unlike the
        // plain inserts above.
        return androidx.room.RoomDatabaseKt.withTransaction(database, block, continuation);
    }
}
