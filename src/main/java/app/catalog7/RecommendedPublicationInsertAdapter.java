package app.catalog7;

import app.publication.RecommendedPublicationEntity;

public final class RecommendedPublicationInsertAdapter extends m5.f_2 {
  public RecommendedPublicationInsertAdapter(m5.a0_2 db) {
    super(db);
  }

  // SQL run for every inserted entity
  @Override
  public final String b() {
    // OR REPLACE overwrites a clashing row; `order` is quoted because it is an SQL keyword.
    return "INSERT OR REPLACE INTO `publications_recommended` (`cid`,`order`) VALUES (?,?)";
  }

  // Binds the entity's columns to the insert statement
  @Override
  public final void d(r5.f_2 statement, Object item) {
    RecommendedPublicationEntity entity = (RecommendedPublicationEntity) item;
    if (entity.cid == null) {
      statement.i0(1);
    } else {
      statement.m(1, entity.cid);
    }
    // order is bound without a null check.
    statement.F(2, entity.order);
  }
}
