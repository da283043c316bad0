/*
 * Declares favorites storage keyed by product id. It has suspending add, remove and fetch calls, a
 * Boolean flow per product, a publications list flow per favorite category, the favorites settings
 * entity, and a suspending update that takes a category and an index.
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
public interface FavoriteCategoryRepository {
    /**
     * Suspends and completes with a plain Boolean, whereas updateFavoriteCategory answers with a
     * Result<Boolean>.
     */
    Object addFavorite(String productId, Continuation<? super Boolean> continuation);

    Object fetchFavorites(Continuation<? super Unit> continuation);

    Flow<Boolean> getFavoriteItems(String productId);

    Object removeFavorite(String productId, Continuation<? super Boolean> continuation);

    Flow<List<PublicationEntity>> getFavoriteCategoryFlow(PublicationCategoryType.FavoriteCategory category);

    Flow<PublicationCategoryEntity> getFavoritesSettings();

    Object updateFavoriteCategory(PublicationCategoryType.FavoriteCategory favoriteCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
