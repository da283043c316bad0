/*
 * Merges up to four inputs into one list of top-level filters, sorted by filter type. invoke()
 * receives the four values plus a completion, makes a fresh instance bound to the same
 * CatalogFilterBooksPair, stores the values in its fields and runs invokeSuspend at once.
 * invokeSuspend copies them out, builds the list and returns it sorted. It has no suspension
 * point, so the sorted list comes straight back to the caller.
 */
package app.catalog3;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.catalog.filter.CatalogTopLevelFilterEntity;
import kotlin.collections.CollectionsKt;
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.domain.interactor.GetCatalogFiltersUseCase$invoke$1", f = "GetCatalogFiltersUseCase.kt", l = {}, m = "invokeSuspend")
public final class GetCatalogFiltersContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function5<Object, Object, Object, Object, Object, Object> {

	public List items;
	public boolean includeFavorites;
	public CatalogTopLevelFilterEntity selectedFilter;
	public List extraItems;
	public final CatalogFilterBooksPair useCase;

	public GetCatalogFiltersContinuation(CatalogFilterBooksPair catalogFilterBooksPair, Continuation<? super GetCatalogFiltersContinuation> continuation) {
		// The arity of 5 matches Function5: four input values plus the continuation.
		super(5, (Continuation) continuation);
		useCase = catalogFilterBooksPair;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows if the resume value carries a failure; otherwise obj is not used.
		kotlin.ResultKt.throwOnFailure(obj);
		List items = (List) this.items;
		boolean includeFavorites = this.includeFavorites;
		CatalogTopLevelFilterEntity selectedFilter = this.selectedFilter;
		List extraItems = (List) this.extraItems;
		// Copying means the adds below never change the caller's list; a null items list makes
		// this constructor throw NullPointerException.
		ArrayList arraylist = new ArrayList((Collection) items);
		if (includeFavorites) {
			// Whatever getRecentStorage returns must be a CatalogTopLevelFilterEntity, because the
			// comparator casts every element.
			arraylist.add(useCase.catalogFilterRepository.getRecentStorage());
		}
		if (selectedFilter != null) {
			arraylist.add(selectedFilter);
		}
		if (extraItems != null) {
			arraylist.addAll((Collection) extraItems);
		}
		// The stable sort keeps entries of equal type in insertion order. Example: items [Books,
		// Countries] with selectedFilter Languages gives [Countries, Languages, Books].
		return CollectionsKt.sortedWith(arraylist, new TypeOrderComparator<>());
	}

	@Override
	public final Object invoke(Object items, Object includeFavorites, Object selectedFilter, Object extraItems, Object completion) {
		List itemList = (List) items;
		// Unboxing throws NullPointerException if includeFavorites is null.
		boolean favorites = (Boolean) includeFavorites;
		CatalogTopLevelFilterEntity filter = (CatalogTopLevelFilterEntity) selectedFilter;
		List extraList = (List) extraItems;
		Continuation continuation = (Continuation) completion;
		GetCatalogFiltersContinuation getcatalogfilterscontinuationvar = new GetCatalogFiltersContinuation(useCase, continuation);
		getcatalogfilterscontinuationvar.items = (List) itemList;
		getcatalogfilterscontinuationvar.includeFavorites = favorites;
		getcatalogfilterscontinuationvar.selectedFilter = filter;
		getcatalogfilterscontinuationvar.extraItems = (List) extraList;
		return getcatalogfilterscontinuationvar.invokeSuspend(Unit.INSTANCE);
	}
}
