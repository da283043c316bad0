/*
 * Contract for a paged publications catalog. refresh and loadPage take a Continuation, while
 * getState and observeCatalog return flows: one emits category lists, the other emits the items
 * for a single category type.
 */
package app.catalog3;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import java.io.Serializable;
import java.util.List;
import app.publication2.PublicationItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

public interface PublicationsCatalogUseCase {
	Object refresh(Continuation<? super Unit> $completion);

	kotlinx.coroutines.flow.Flow<List<com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity>> getState();

	Object loadPage(PublicationCategoryType catalogFilter, int page, Continuation $completion);

	kotlinx.coroutines.flow.Flow<List<PublicationItem>> observeCatalog(PublicationCategoryType catalogFilter);
}
