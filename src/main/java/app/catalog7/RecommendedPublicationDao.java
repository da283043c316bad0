/*
 * Declares writes of recommendation entities and an observed list of the full publications they
 * point to.
 */
package app.catalog7;

import app.publication.Publication2;
import app.publication.RecommendedPublicationEntity;
import dao.BaseDao;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public interface RecommendedPublicationDao extends BaseDao<RecommendedPublicationEntity> {
   Flow<List<Publication2>> observeRecommendedPublications();
}
