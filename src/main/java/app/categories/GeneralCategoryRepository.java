package app.categories;

import app.catalog.CategoryPublicationsFlow;
import app.catalog.GeneralCategoryFlows;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
/**
 * fetchGeneral completes with Unit, so data is read through the getter flows.
 */
public interface GeneralCategoryRepository {
    Object fetchGeneral(Continuation<? super Unit> continuation);

    CategoryPublicationsFlow getGeneralCategory(PublicationCategoryType.GeneralCategory category);

    GeneralCategoryFlows.GeneralFiltersFlow getGeneralFilters();

    GeneralCategoryFlows.MagazinesFlow getGeneralLayout();

    GeneralCategoryFlows.CategoryEntityFlow getGeneralSettings();

    GeneralCategoryFlows.GeneralSortingFlow getGeneralSorting();

    GeneralCategoryFlows.GeneralViewsFlow getGeneralViews();

    /**
     * The answer comes as Result<Boolean>; this interface states no range for index.
     */
    Object updateGeneralCategory(PublicationCategoryType.GeneralCategory generalCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
