package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;

public final class PublicationCategoryInsertAdapter extends m5.f_2 {
  public PublicationCategoryInsertAdapter(m5.a0_2 db) {
    super(db);
  }

  // SQL run for every inserted entity
  @Override
  public final String b() {
    // OR REPLACE overwrites a row that clashes on a unique key; there are eleven columns and
    // eleven placeholders.
    return "INSERT OR REPLACE INTO `publication_category` (`id`,`name`,`displayName`,`slug`,`iso`,`publicationsCount`,`titlePublicationCid`,`isCountry`,`displayNameLang`,`imageUrl`,`categoryType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  // Binds the entity's columns to the insert statement
  @Override
  public final void d(r5.f_2 statement, Object item) {
    CatalogRootItemCategoryLocal entity = (CatalogRootItemCategoryLocal) item;
    // categoryId and publicationsCount are bound with no null check. Bind indexes follow the
    // column order in b().
    statement.F(1, entity.categoryId);
    if (entity.categoryName == null) {
      statement.i0(2);
    } else {
      statement.m(2, entity.categoryName);
    }
    if (entity.displayName == null) {
      statement.i0(3);
    } else {
      statement.m(3, entity.displayName);
    }
    if (entity.slug == null) {
      statement.i0(4);
    } else {
      statement.m(4, entity.slug);
    }
    if (entity.iso == null) {
      statement.i0(5);
    } else {
      statement.m(5, entity.iso);
    }
    statement.F(6, entity.publicationsCount);
    if (entity.titlePublicationCid == null) {
      statement.i0(7);
    } else {
      statement.m(7, entity.titlePublicationCid);
    }
    // The boolean is stored as 1 or 0; the query task treats any nonzero value as true.
    final int _tmp = entity.isCountry ? 1 : 0;
    statement.F(8, _tmp);
    if (entity.displayNameLang == null) {
      statement.i0(9);
    } else {
      statement.m(9, entity.displayNameLang);
    }
    if (entity.imageUrl == null) {
      statement.i0(10);
    } else {
      statement.m(10, entity.imageUrl);
    }
    if (entity.categoryType == null) {
      statement.i0(11);
    } else {
      statement.m(11, entity.categoryType);
    }
  }
}
