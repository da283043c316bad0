/*
 * Coroutine body that, for one download event, recomputes the status of the event's library item
 * and writes it into the catalog view model's state for that issue. Each invoke call goes through
 * create, which makes a new instance holding the event in value, and then runs invokeSuspend on
 * that copy, so the instance invoke is called on is left unchanged. invokeSuspend finds the state
 * holder by the item's cid and issue date and sets it to the status the resolver returns.
 */
package app.catalog2;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import java.util.Date;

import app.reader.toolbar.DownloadEvent;
import app.library.MyLibraryItem;
import app.library.status.LibraryItemStatusResolver;

/* compiled from: PublicationsCatalogViewModel.kt */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogViewModel$subscribeToDownloadEvent$1", f = "PublicationsCatalogViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloadEventCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Set only by create; invokeSuspend casts it back to DownloadEvent, so any other value here
    // throws ClassCastException.
    public Object value;
    public final PublicationsCatalogViewModel this$0;

    public DownloadEventCollector(PublicationsCatalogViewModel publicationsCatalogViewModel, Continuation<? super DownloadEventCollector> continuation) {
        // The 2 is the arity Kotlin's lambda base class expects, matching the two arguments of
        // invoke.
        super(2, (Continuation) continuation);
        this.this$0 = publicationsCatalogViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        DownloadEventCollector downloadEventCollector = new DownloadEventCollector(this.this$0, (Continuation) continuation);
        downloadEventCollector.value = obj;
        return (Continuation<Unit>) (Continuation) downloadEventCollector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The DownloadEvent cast runs before create, so a wrong argument type fails before
        // anything is built; Unit is the starting result, which throwOnFailure lets through.
        return ((DownloadEventCollector) (Object) create((DownloadEvent) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // Nothing in the body suspends, so it runs to completion in one pass and always returns
    // Unit.INSTANCE.
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        DownloadEvent downloadEvent = (DownloadEvent) this.value;
        String cid = downloadEvent.item.getCid();
        MyLibraryItem items = downloadEvent.item;
        Date date = items.getIssueDate();
        PublicationsCatalogViewModel publicationsCatalogViewModel = this.this$0;
        int i = 3;
        // Refresh the state kept for the issue that the download event belongs to.
        publicationsCatalogViewModel.searchState(cid, date).setValue(LibraryItemStatusResolver.resolveStatus(publicationsCatalogViewModel.myLibraryHelper, null, null, items, i));
        return Unit.INSTANCE;
    }
}
