/*
 * Declares an observed list of stored catalog categories whose type matches any of the given
 * values.
 */
package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import dao.BaseDao;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public interface PublicationCategoryDao extends BaseDao<CatalogRootItemCategoryLocal> {
     Flow<List<CatalogRootItemCategoryLocal>> getByCategoryTypes(String... types);
}
