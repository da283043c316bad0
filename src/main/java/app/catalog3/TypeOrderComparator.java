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
		// The ranks run from Primary at 1 to Nonary at 9. Any other CatalogFilter type throws
		// NoWhenBranchMatchedException, so a new type needs a rank here.
		if (firstType instanceof CatalogFilter.Primary) {
			firstOrder = 1;
		} else if (firstType instanceof CatalogFilter.Secondary) {
			firstOrder = 2;
		} else if (firstType instanceof CatalogFilter.Tertiary) {
			firstOrder = 3;
		} else if (firstType instanceof CatalogFilter.Quaternary) {
			firstOrder = 4;
		} else if (firstType instanceof CatalogFilter.Quinary) {
			firstOrder = 5;
		} else if (firstType instanceof CatalogFilter.Senary) {
			firstOrder = 6;
		} else if (firstType instanceof CatalogFilter.Septenary) {
			firstOrder = 7;
		} else if (firstType instanceof CatalogFilter.Octonary) {
			firstOrder = 8;
		} else {
			if (!(firstType instanceof CatalogFilter.Nonary)) {
				throw new NoWhenBranchMatchedException();
			}
			firstOrder = 9;
		}
		CatalogFilter secondType = ((CatalogTopLevelFilterEntity) second).getType();
		Integer secondOrder;
		// This mapping must stay identical to the one above. Two filters of the same type get
		// equal ranks, and Primary versus Tertiary compares 1 with 3.
		if (secondType instanceof CatalogFilter.Primary) {
			secondOrder = 1;
		} else if (secondType instanceof CatalogFilter.Secondary) {
			secondOrder = 2;
		} else if (secondType instanceof CatalogFilter.Tertiary) {
			secondOrder = 3;
		} else if (secondType instanceof CatalogFilter.Quaternary) {
			secondOrder = 4;
		} else if (secondType instanceof CatalogFilter.Quinary) {
			secondOrder = 5;
		} else if (secondType instanceof CatalogFilter.Senary) {
			secondOrder = 6;
		} else if (secondType instanceof CatalogFilter.Septenary) {
			secondOrder = 7;
		} else if (secondType instanceof CatalogFilter.Octonary) {
			secondOrder = 8;
		} else {
			if (!(secondType instanceof CatalogFilter.Nonary)) {
				throw new NoWhenBranchMatchedException();
			}
			secondOrder = 9;
		}
		return Integer.compare(firstOrder, secondOrder);
	}
}
