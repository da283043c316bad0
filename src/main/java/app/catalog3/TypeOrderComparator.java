/*
 * Casts each argument to CatalogTopLevelFilterEntity and maps its getType() to a fixed rank, from
 * 1 for CountriesFilter to 9 for CountryFilter. Entries of the same type compare as 0.
 */
package app.catalog3;

import java.util.Comparator;

import app.catalog.filter.CatalogFilter;
import app.catalog.filter.CatalogTopLevelFilterEntity;
import kotlin.NoWhenBranchMatchedException;

// Orders top-level filters by the rank of their filter type.
public final class TypeOrderComparator<T> implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		CatalogFilter firstType = ((CatalogTopLevelFilterEntity) first).getType();
		Integer firstOrder;
		// Rank order: Countries 1, Languages 2, Genres 3, Categories 4, Books 5, Free 6, Magazines
		// 7, Newspapers 8, Country 9.
		if (firstType instanceof CatalogFilter.CountriesFilter) {
			firstOrder = 1;
		} else if (firstType instanceof CatalogFilter.LanguagesFilter) {
			firstOrder = 2;
		} else if (firstType instanceof CatalogFilter.GenresFilter) {
			firstOrder = 3;
		} else if (firstType instanceof CatalogFilter.CategoriesFilter) {
			firstOrder = 4;
		} else if (firstType instanceof CatalogFilter.BooksFilter) {
			firstOrder = 5;
		} else if (firstType instanceof CatalogFilter.FreeFilter) {
			firstOrder = 6;
		} else if (firstType instanceof CatalogFilter.MagazinesFilter) {
			firstOrder = 7;
		} else if (firstType instanceof CatalogFilter.NewspapersFilter) {
			firstOrder = 8;
		} else {
			if (!(firstType instanceof CatalogFilter.CountryFilter)) {
				// A null type, or any CatalogFilter subtype not listed, throws here. A new subtype
				// needs a branch in both chains.
				throw new NoWhenBranchMatchedException();
			}
			firstOrder = 9;
		}
		// This chain must stay identical to the first, or compare stops being consistent and
		// sorting can misorder or fail.
		CatalogFilter secondType = ((CatalogTopLevelFilterEntity) second).getType();
		Integer secondOrder;
		if (secondType instanceof CatalogFilter.CountriesFilter) {
			secondOrder = 1;
		} else if (secondType instanceof CatalogFilter.LanguagesFilter) {
			secondOrder = 2;
		} else if (secondType instanceof CatalogFilter.GenresFilter) {
			secondOrder = 3;
		} else if (secondType instanceof CatalogFilter.CategoriesFilter) {
			secondOrder = 4;
		} else if (secondType instanceof CatalogFilter.BooksFilter) {
			secondOrder = 5;
		} else if (secondType instanceof CatalogFilter.FreeFilter) {
			secondOrder = 6;
		} else if (secondType instanceof CatalogFilter.MagazinesFilter) {
			secondOrder = 7;
		} else if (secondType instanceof CatalogFilter.NewspapersFilter) {
			secondOrder = 8;
		} else {
			if (!(secondType instanceof CatalogFilter.CountryFilter)) {
				throw new NoWhenBranchMatchedException();
			}
			secondOrder = 9;
		}
		// Example: Books (5) against Countries (1) returns a positive value, so Countries sorts
		// first.
		return Integer.compare(firstOrder, secondOrder);
	}
}
