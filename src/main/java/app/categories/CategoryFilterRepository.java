package app.categories;

import l10.b_2;

/**
 * All four getters return the same b_2 type, one per filter kind.
 */
public interface CategoryFilterRepository {
    b_2 getCategoryFilters();

    b_2 getDateFilters();

    b_2 getLanguageFilters();

    b_2 getSourceFilters();
}
