package app.categories;

import app.catalog.FavoriteFlows;
import app.catalog.FavoriteItemsFlow;
import app.catalog.IsFavoriteFlow;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
/**
 * Favorites are keyed by productId; addFavorite and removeFavorite report a Boolean through the
 * continuation.
 */
public interface FavoriteCategoryRepository {
    Object addFavorite(String productId, Continuation<? super Boolean> continuation);

    Object fetchFavorites(Continuation<? super Unit> continuation);

    IsFavoriteFlow getFavoriteItems(String productId);

    Object removeFavorite(String productId, Continuation<? super Boolean> continuation);

    FavoriteItemsFlow getFavoriteCategoryFlow(PublicationCategoryType.FavoriteCategory category);

    FavoriteFlows.FavoriteCategoryFlow getFavoritesSettings();

    /**
     * The answer comes as Result<Boolean>; this interface states no range for index.
     */
    Object updateFavoriteCategory(PublicationCategoryType.FavoriteCategory favoriteCategory, int index, Continuation<? super Result<Boolean>> continuation);
}
