package app.categories;

import app.catalog.NorviRenCategoryFlow;
import app.catalog.NorviRenFlows;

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

    NorviRenFlows.NorviRenEntityFlow getNorviRenSettings();

    NorviRenCategoryFlow getNorviRenCategory(PublicationCategoryType.NorviRenCategory category);

    Object updateNorviRen(PublicationCategoryType.NorviRenCategory norviRenCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
