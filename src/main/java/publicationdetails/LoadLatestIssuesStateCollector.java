/*
 * When handed a FlowCollector, it marks the latest issues as loading in the owning view model's
 * uiState. LatestIssuesResultHandler later writes either the loaded lists or the failure flag into
 * the same state. The collector is only type-checked, and nothing is emitted into it. It uses the
 * same create, invoke and invokeSuspend chain as the other lambdas here. Its state write uses the
 * same copy$default call shape as the failure branch of LatestIssuesResultHandler, with true moved
 * from the fourth to the third position.
 */
package publicationdetails;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadLatestIssues$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadLatestIssuesStateCollector extends SuspendLambda implements Function2 {
    public final PublicationDetailsViewModel viewModel;

    public LoadLatestIssuesStateCollector(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super LoadLatestIssuesStateCollector> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LoadLatestIssuesStateCollector(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // An argument that is not a FlowCollector throws ClassCastException.
        return ((LoadLatestIssuesStateCollector) (Object) create((FlowCollector) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Reads the shared uiState of the owning view model, which the other lambdas in this
        // package also update.
        MutableStateFlow uiState = this.viewModel.uiState;
        Object value;
        // Marks the issues as loading
        do {
            // Each pass rereads the state, so a write that lands between the read and
            // compareAndSet causes a retry rather than a lost update.
            value = uiState.getValue();
        } while (!uiState.compareAndSet(value, PublicationDetailsUiState.copy$default((PublicationDetailsUiState) value, null, null, true, false, null, false, null, false, false, false, null, false, false, false, false, null, 2097139)));
        return Unit.INSTANCE;
    }
}
