package app.catalog7;

import catalog.model.CatalogRootItemCategoryLocal;
import dao.BaseDao;
import java.util.List;
import l10.k0_2;

public interface PublicationCategoryDao extends BaseDao<CatalogRootItemCategoryLocal> {
     /**
      * Matches rows whose categoryType equals any of the given types.
      */
     k0_2<List<CatalogRootItemCategoryLocal>> getByCategoryTypes(String... types);
}
