/*
 * Writes one link row per entity into publication_category_cross_ref, binding publicationId to the
 * first placeholder and categoryId to the second, and replaces a row that conflicts on a key
 * instead of failing.
 */
package app.catalog7;

import app.publication.PublicationCategoryCrossRefDto;

public final class CategoryCrossRefInsertAdapter extends androidx.room.EntityInsertionAdapter {

    public CategoryCrossRefInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    protected final String createQuery() {
        return "INSERT OR REPLACE INTO `publication_category_cross_ref` (`publicationId`,`categoryId`) VALUES (?,?)";
    }

    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // Room passes each element of the inserted collection here, and anything other than a
        // PublicationCategoryCrossRefDto throws ClassCastException.
        PublicationCategoryCrossRefDto crossRef = (PublicationCategoryCrossRefDto) entity;
        statement.bindLong(1, crossRef.publicationId);
        statement.bindLong(2, crossRef.categoryId);
    }
}
