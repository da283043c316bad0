/*
 * Asks the owning PublicationDetailsViewModel to refresh whenever a ServiceStartEvent arrives. The
 * view model given at construction is carried into each fresh copy made by create. invoke builds
 * that copy and runs it, and invokeSuspend does the work without ever suspending.
 */
package publicationdetails;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.reader.toolbar.ServiceStartEvent;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$2", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class GeneralEventRefresher extends SuspendLambda implements Function2 {
    public final PublicationDetailsViewModel viewModel;

    public GeneralEventRefresher(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super GeneralEventRefresher> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GeneralEventRefresher(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The argument is cast to ServiceStartEvent, so any other type throws ClassCastException
        // here. Beyond that cast, the event's contents are not used.
        return ((GeneralEventRefresher) (Object) create((ServiceStartEvent) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failed Result; invoke passes Unit.INSTANCE, so nothing
        // is thrown on that path.
        ResultKt.throwOnFailure(obj);
        PublicationDetailsViewModel.refresh(this.viewModel);
        return Unit.INSTANCE;
    }
}
