package app.catalog7;

import app.publication.PublicationCategoryCrossRefDto;

/**
 * One row per publication-category link. Both ids are primitives, so neither column takes a null
 * branch.
 */
public final class CategoryCrossRefInsertAdapter extends m5.f_2 {

    public CategoryCrossRefInsertAdapter(m5.a0_2 database) {
        super(database, 0);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `publication_category_cross_ref` (`publicationId`,`categoryId`) VALUES (?,?)";
    }

    @Override
    public final void d(r5.f_2 statement, Object entity) {
        PublicationCategoryCrossRefDto crossRef = (PublicationCategoryCrossRefDto) entity;
        statement.F(1, crossRef.publicationId);
        statement.F(2, crossRef.categoryId);
    }
}
