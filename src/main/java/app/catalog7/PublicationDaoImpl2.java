package app.catalog7;

import androidx.fragment.app.l0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.publication.Publication2;
import l10.k0_2;
import app.remote.h1_2;

/**
 * Reads return k0_2 values built from SQL text and the list of tables that SQL reads; keep each
 * list in step with its FROM and JOIN clauses.
 */
public final class PublicationDaoImpl2 implements PublicationDao {
    public final m5.a0_2 database;
    public final PublicationInsertAdapter insertAdapter;
    public final CategoryCrossRefInsertAdapter crossRefInsertAdapter;

    public PublicationDaoImpl2(m5.a0_2 database) {
        this.database = database;
        insertAdapter = new PublicationInsertAdapter(database);
        crossRefInsertAdapter = new CategoryCrossRefInsertAdapter(database);
        new DeleteCategoryCrossRefQuery(database);
        new DeletePublicationsQuery(database);
    }

    @Override
    public final k0_2 getObserveAll() {
        // PublicationInsertAdapter stores isFree as 0 or 1, so comparing with 1 finds every free
        // publication.
        m5.f0_2 query = m5.f0_2.c(0, "SELECT * FROM publications WHERE isFree = 1");
        String[] tables = {"publications"};
        QueryFreePublicationsCallable callable = new QueryFreePublicationsCallable(this, query);
        return h1_2.e(database, true, tables, callable);
    }

    @Override
    public final Object insert(Object[] entities, dy.d_2 continuation) {
        Publication2[] publications = (Publication2[]) entities;
        InsertPublicationsCallable callable = new InsertPublicationsCallable(this, publications);
        return h1_2.f(database, callable, continuation);
    }

    @Override
    public final k0_2 observePage(int maxCategories, ay.b_2 categoryIds) {
        // Requires each publication to match enough of the ids: HAVING compares its count of
        // distinct matching categories with maxCategories. Example: ids [3, 7] with maxCategories
        // 2 return only publications linked to both 3 and 7; with maxCategories 1, those linked to
        // exactly one of them.
        StringBuilder builder = f3.a_2.a("\n         SELECT * FROM publications \n        INNER JOIN publication_category_cross_ref ON publications.id = publication_category_cross_ref.publicationId\n        WHERE publication_category_cross_ref.categoryId IN (");
        int idCount = categoryIds.a();
        c20.b_2.c(idCount, builder);
        builder.append(")");
        builder.append("\n");
        builder.append("        GROUP BY publications.id");
        c8.h_2.c(builder, "\n", "        HAVING COUNT(DISTINCT publication_category_cross_ref.categoryId) = ", "?",
                "\n");
        String sql = l0_2.b(builder, "        ORDER BY rank DESC", "\n", "    ");
        // The category ids fill the IN list, the last argument is the HAVING count
        int argCount = idCount + 1;
        m5.f0_2 query = m5.f0_2.c(argCount, sql);
        // Placeholders are numbered from 1, so the ids take 1 to idCount in list order and
        // maxCategories takes argCount. Example: two ids use 1 and 2, the count uses 3.
        ListIterator iterator = categoryIds.listIterator(0);
        int index = 1;
        while (true) {
            ay.b_2.b_3 idIterator = (ay.b_2.b_3) iterator;
            if (!idIterator.hasNext()) {
                break;
            }
            Long categoryId = (Long) idIterator.next();
            if (categoryId == null) {
                query.i0(index);
            } else {
                query.F(index, categoryId);
            }
            index++;
        }
        query.F(argCount, maxCategories);
        String[] tables = {"publications", "publication_category_cross_ref"};
        QueryPublicationsCallable callable = new QueryPublicationsCallable(this, query);
        return h1_2.e(database, true, tables, callable);
    }

    @Override
    public final k0_2 observeEntities(List cids) {
        StringBuilder builder = f3.a_2.a("SELECT * FROM publications WHERE cid in (");
        int count;
        // A null list still yields one placeholder, so the SQL never ends in an empty "in ()".
        if (cids == null) {
            count = 1;
        } else {
            count = cids.size();
        }
        c20.b_2.c(count, builder);
        m5.f0_2 query = m5.f0_2.c(count, builder.append(") ").toString());
        if (cids == null) {
            query.i0(1);
        } else {
            int index = 1;
            // The placeholder count equals cids.size(), so every cid gets its own position, in
            // list order.
            for (String cid : (List<String>) cids) {
                if (cid == null) {
                    query.i0(index);
                } else {
                    query.m(index, cid);
                }
                index++;
            }
        }
        String[] tables = {"publications"};
        QueryPublicationsByCidCallable callable = new QueryPublicationsByCidCallable(this, query);
        return h1_2.e(database, true, tables, callable);
    }

    @Override
    public final Object insertEntities(ArrayList publications, InsertEntitiesContinuation continuation) {
        InsertPublicationListCallable callable = new InsertPublicationListCallable(this, publications);
        return h1_2.f(database, callable, continuation);
    }

    @Override
    public final Object upsertEntities(ArrayList publications, ay.b_2 categoryIds,
            UpsertEntitiesContinuation continuation) {
        UpsertPublicationsBlock block = new UpsertPublicationsBlock(this, publications, categoryIds);
        // Publications and category ids go together to a single block through m5.d0_2, unlike the
        // plain inserts above.
        return m5.d0_2.a(database, block, continuation);
    }
}
