/*
 * Holds the suspended state of PublicationsCatalogUseCaseImpl's loading step. On resume the
 * incoming value is stored in result, and the owner is called again with this object as its
 * continuation, so it can read result and resultFlags.
 */
package app.catalog3;

import kotlin.coroutines.Continuation;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.domain.interactor.GetPublicationsCatalogUseCaseImpl", f = "GetPublicationsCatalogUseCaseImpl.kt", l = {85,
		86, 87, 88, 89}, m = "tryToLoadMore-RgG5Fkc")
public final class TryToLoadMoreContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
	// invokeSuspend sets bit 31 on each resume; no other bit is touched here.
	public int resultFlags;
	public Object result;
	public final PublicationsCatalogUseCaseImpl owner;

	public TryToLoadMoreContinuation(PublicationsCatalogUseCaseImpl publicationsCatalogUseCaseImpl, Continuation<? super TryToLoadMoreContinuation> continuation) {
		super((Continuation) continuation);
		owner = publicationsCatalogUseCaseImpl;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		result = obj;
		// Flags the continuation as resumed before re-entering the suspend function.
		resultFlags |= 0x80000000;
		// Calls owner.loadPage with a null type and page 0. Its return value, which may be the
		// suspended marker, goes back to whoever resumed this continuation.
		return owner.loadPage(null, 0, this);
	}
}
