package app.categories;

import app.catalog.RecommendedCategoryFlow;
import app.catalog.RecommendedFlows;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
/**
 * fetchRecommended completes with Unit, so results are read through the returned flow types.
 */
public interface RecommendedCategoryRepository {
    Object fetchRecommended(Continuation<? super Unit> continuation);

    RecommendedCategoryFlow getRecommendedCategory(PublicationCategoryType.RecommendedCategory category);

    RecommendedFlows.SpecialCategoryFlow getRecommendedSettings();
}
