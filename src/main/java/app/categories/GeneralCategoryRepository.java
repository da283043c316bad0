/*
 * Declares the general-category source. It has a suspending fetchGeneral that completes with Unit,
 * and flows of publications per category, root filter items and a views list. It also has single
 * layout, settings and sorting entities, plus a suspending update that takes a category and an
 * index and answers with Result<Boolean>.
 */
package app.categories;

import java.util.List;
import kotlinx.coroutines.flow.Flow;
import app.catalog.entities.CatalogRootItemCategoryEntity;
import app.publication2.PublicationEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;


import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
public interface GeneralCategoryRepository {
    Object fetchGeneral(Continuation<? super Unit> continuation);

    Flow<List<PublicationEntity>> getGeneralCategory(PublicationCategoryType.GeneralCategory category);

    Flow<List<CatalogRootItemCategoryEntity>> getGeneralFilters();

    Flow<PublicationCategoryEntity> getGeneralLayout();

    Flow<PublicationCategoryEntity> getGeneralSettings();

    Flow<PublicationCategoryEntity> getGeneralSorting();

    /**
     * Returns a list of entities, while layout, settings and sorting each return a single entity.
     */
    Flow<List<PublicationCategoryEntity>> getGeneralViews();

    Object updateGeneralCategory(PublicationCategoryType.GeneralCategory generalCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
