/*
 * On each ServicePair it starts a BackgroundRefreshTask for the owning PublicationDetailsViewModel
 * on the IO dispatcher, instead of refreshing inline. create copies the view model reference into
 * a new instance, and invoke runs that instance. invokeSuspend hands the task to
 * DeviceUtils.launch and returns Unit right away.
 */
package publicationdetails;

import device.DeviceUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.Dispatchers;
import app.reader.toolbar.ServicePair;
import kotlin.jvm.functions.Function2;
import androidx.lifecycle.ViewModelKt;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class GeneralEventSubscriber extends SuspendLambda implements Function2 {
    public final PublicationDetailsViewModel viewModel;

    public GeneralEventSubscriber(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super GeneralEventSubscriber> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GeneralEventSubscriber(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The ServicePair is only checked by this cast; its value is never read afterwards.
        return ((GeneralEventSubscriber) (Object) create((ServicePair) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PublicationDetailsViewModel publicationDetailsViewModel = this.viewModel;
        // Throws NullPointerException before anything is launched if viewModel is null.
        publicationDetailsViewModel.getClass();
        // The task runs in the view model's own viewModelScope, so it is cancelled along with that
        // scope. Whatever launch returns is dropped.
        DeviceUtils.launch(ViewModelKt.getViewModelScope(publicationDetailsViewModel), Dispatchers.getIO(), null, new BackgroundRefreshTask(publicationDetailsViewModel, null), 2);
        return Unit.INSTANCE;
    }
}
