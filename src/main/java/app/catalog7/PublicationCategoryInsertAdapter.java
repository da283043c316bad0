/*
 * Writes CatalogRootItemCategoryLocal rows into publication_category, binding eleven columns for
 * each entity. A row that clashes with an existing one on a key replaces it.
 */
package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;

public final class PublicationCategoryInsertAdapter extends androidx.room.EntityInsertionAdapter {
  public PublicationCategoryInsertAdapter(androidx.room.RoomDatabase db) {
    super(db);
  }

  // SQL run for every inserted entity
  @Override
  protected final String createQuery() {
    // There are eleven columns and eleven placeholders, and bind uses positions 1 to 11 in this
    // same order. Adding a column means changing the column list, the placeholder count and bind
    // together.
    return "INSERT OR REPLACE INTO `publication_category` (`id`,`name`,`displayName`,`slug`,`iso`,`publicationsCount`,`titlePublicationCid`,`isCountry`,`displayNameLang`,`imageUrl`,`categoryType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  // Binds the entity's columns to the insert statement
  @Override
  protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
    CatalogRootItemCategoryLocal entity = (CatalogRootItemCategoryLocal) item;
    // categoryId and publicationsCount are bound with no null branch, so they always store a
    // number. Every string field binds NULL when unset.
    statement.bindLong(1, entity.categoryId);
    if (entity.categoryName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.categoryName);
    }
    if (entity.displayName == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.displayName);
    }
    if (entity.slug == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.slug);
    }
    if (entity.iso == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.iso);
    }
    statement.bindLong(6, entity.publicationsCount);
    if (entity.titlePublicationCid == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.titlePublicationCid);
    }
    // SQLite has no boolean type, so isCountry is stored as 1 for true and 0 for false.
    // PublicationCategoryQueryTask reads any nonzero value back as true.
    final int _tmp = entity.isCountry ? 1 : 0;
    statement.bindLong(8, _tmp);
    if (entity.displayNameLang == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.displayNameLang);
    }
    if (entity.imageUrl == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.imageUrl);
    }
    if (entity.categoryType == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.categoryType);
    }
  }
}
