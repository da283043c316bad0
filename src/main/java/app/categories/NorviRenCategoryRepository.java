/*
 * Declares the NorviRen category source: a suspending fetch, a settings entity flow, a
 * publications list flow per category, and a suspending update by index.
 */
package app.categories;

import java.util.List;
import kotlinx.coroutines.flow.Flow;
import app.publication2.PublicationEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;


import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
/**
 * fetchNorviRen completes with Unit; updateNorviRen answers with Result<Boolean> and takes
 * an index with no stated range.
 */
public interface NorviRenCategoryRepository {
    Object fetchNorviRen(Continuation<? super Unit> continuation);

    Flow<PublicationCategoryEntity> getNorviRenSettings();

    /**
     * Takes the category type and returns its publications as a Flow list; it is the only getter
     * here keyed by category.
     */
    Flow<List<PublicationEntity>> getNorviRenCategory(PublicationCategoryType.NorviRenCategory category);

    Object updateNorviRen(PublicationCategoryType.NorviRenCategory norviRenCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
