package app.catalog3;

import java.io.Serializable;
import java.util.List;

import app.publication2.PublicationItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

public interface PublicationsCatalogUseCase {
	/**
	 * Each suspend operation takes the caller's continuation as its last argument.
	 */
	Object refresh(dy.d_2<? super yx.o_2> $completion);

	CatalogRepository getState();

	Serializable loadPage(PublicationCategoryType catalogFilter, int page, dy.d_2 $completion);

	l10.g_2<List<PublicationItem>> observeCatalog(PublicationCategoryType catalogFilter);
}
