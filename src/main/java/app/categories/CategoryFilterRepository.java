package app.categories;

import kotlinx.coroutines.flow.Flow;
/**
 * All four getters return the same Flow type, one per filter kind.
 */
public interface CategoryFilterRepository {
    Flow getCategoryFilters();

    Flow getDateFilters();

    Flow getLanguageFilters();

    Flow getSourceFilters();
}
