/*
 * Declares the recommended-category source: a suspending fetchRecommended completing with Unit, a
 * publications list flow per recommended category, and a flow of its settings entity.
 */
package app.categories;

import java.util.List;
import kotlinx.coroutines.flow.Flow;
import app.publication2.PublicationEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;


import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
public interface RecommendedCategoryRepository {
    Object fetchRecommended(Continuation<? super Unit> continuation);

    Flow<List<PublicationEntity>> getRecommendedCategory(PublicationCategoryType.RecommendedCategory category);

    Flow<PublicationCategoryEntity> getRecommendedSettings();
}
