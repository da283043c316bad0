package app.catalog7;

import app.publication.Publication2;
import app.publication.RecommendedPublicationEntity;
import dao.BaseDao;
import java.util.List;
import l10.k0_2;

public interface RecommendedPublicationDao extends BaseDao<RecommendedPublicationEntity> {
   /**
    * Publications that have a recommendation row, ordered by its order column.
    */
   k0_2<List<Publication2>> observeRecommendedPublications();
}
