/*
 * Declares the remote publication calls. They fetch favorites as a catalog root, publications by
 * category id and product ids as a Flow, publications by general-category params, and the NorviRen
 * list.
 */
package app.providers;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;

import kotlin.coroutines.Continuation;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import app.catalog6.CatalogRootDto;

import app.library.dto.PublicationsResponseDto;
import app.library.dto.NorviRenDto;

import kotlin.Result;
/**
 * fetchPublications returns Flow directly; the other calls deliver a Result through the
 * continuation.
 */
public interface PublicationApi {
    Object fetchFavorites(Continuation<? super Result<CatalogRootDto>> continuation);

    /**
     * The product ids arrive as a raw ArrayList, so the compiler does not check their element type
     * here.
     */
    Flow fetchPublications(String categoryId, ArrayList productIds);

    Object fetchPublicationsByCategory(GeneralCategoryApiParams generalCategoryApiParams, Continuation<? super Result<PublicationsResponseDto>> continuation);

    Object fetchNorviRen(Continuation<? super Result<? extends List<NorviRenDto>>> continuation);
}
