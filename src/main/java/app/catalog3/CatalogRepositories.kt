/*
 * Groups the general, NorviRen, favorite, recommended and books category repositories so they can
 * be passed around as one dependency.
 */
package app.catalog3

import app.categories.BooksCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.GeneralCategoryRepository
import app.categories.NorviRenCategoryRepository
import app.categories.RecommendedCategoryRepository

class CatalogRepositories(
    val catalogRootRepository: GeneralCategoryRepository,
    val catalogNorviRenRepository: NorviRenCategoryRepository,
    val catalogFavoriteRepository: FavoriteCategoryRepository,
    val catalogFeaturedRepository: RecommendedCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository,
)
