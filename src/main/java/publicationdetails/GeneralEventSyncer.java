/*
 * Calls PublicationDetailsViewModel.refresh each time an OrderHelper.IssueTarget arrives, ignoring
 * the target's contents. It follows the same create, invoke and invokeSuspend path as
 * GeneralEventRefresher and differs only in the argument type it accepts.
 */
package publicationdetails;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.access.OrderHelper;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$3", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class GeneralEventSyncer extends SuspendLambda implements Function2 {
    public final PublicationDetailsViewModel viewModel;

    public GeneralEventSyncer(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super GeneralEventSyncer> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GeneralEventSyncer(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // An argument that is not an IssueTarget throws ClassCastException here.
        return ((GeneralEventSyncer) (Object) create((OrderHelper.IssueTarget) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Runs directly inside invokeSuspend; nothing suspends, so the lambda is done when refresh
        // returns.
        PublicationDetailsViewModel.refresh(this.viewModel);
        return Unit.INSTANCE;
    }
}
