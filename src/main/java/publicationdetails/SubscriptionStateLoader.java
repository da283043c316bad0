/*
 * Copies each Boolean it receives into the owning view model's uiState. create unboxes the
 * argument into the subscribed field of a new instance, and invoke does the same and then runs
 * that instance. invokeSuspend writes the flag with a compareAndSet retry loop. A later value
 * simply replaces an earlier one.
 */
package publicationdetails;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadSubscriptionState$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class SubscriptionStateLoader extends SuspendLambda implements Function2 {
    // Set only by create; this is the value invokeSuspend writes.
    public boolean subscribed;
    public final PublicationDetailsViewModel viewModel;

    public SubscriptionStateLoader(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super SubscriptionStateLoader> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SubscriptionStateLoader subscriptionStateLoader = new SubscriptionStateLoader(this.viewModel, (Continuation) continuation);
        // A null argument throws NullPointerException while unboxing.
        subscriptionStateLoader.subscribed = ((Boolean) obj).booleanValue();
        return (Continuation<Unit>) (Continuation) subscriptionStateLoader;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        Boolean bool = (Boolean) obj;
        // Unboxes and reboxes the Boolean, so a null argument fails here before create runs.
        return ((SubscriptionStateLoader) (Object) create(Boolean.valueOf(bool.booleanValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean z = this.subscribed;
        MutableStateFlow uiState = this.viewModel.uiState;
        Object value;
        do {
            // Receiving true gives a copy with true as the ninth argument after the state, and
            // false puts false there; all other arguments are the same either way. The loop
            // retries if another writer changed uiState between the read and compareAndSet.
            value = uiState.getValue();
        } while (!uiState.compareAndSet(value, PublicationDetailsUiState.copy$default((PublicationDetailsUiState) value, null, null, false, false, null, false, null, false, z, false, null, false, false, false, false, null, 2096895)));
        return Unit.INSTANCE;
    }
}
