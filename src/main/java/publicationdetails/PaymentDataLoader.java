/*
 * Prepares session-related state for the current issue. It first replaces uiState with a copy,
 * then, when both a current issue and a current service are known, creates a session through
 * sessionListener and records in uiState whether that session is ready. It always ends by
 * launching ButtonsStateUpdater in the view model's scope. The current issue is read from
 * stateFlow, while every write goes to uiState.
 */
package publicationdetails;

import device.DeviceUtils;
import issue.CurrentIssue;
import com.evsanor.pressreader.android.core.Service;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.mapper.SessionMappers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import androidx.lifecycle.ViewModelKt;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadPaymentData$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class PaymentDataLoader extends SuspendLambda implements Function2 {
    public final PublicationDetailsViewModel viewModel;

    public PaymentDataLoader(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super PaymentDataLoader> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PaymentDataLoader(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The CoroutineScope argument is not used beyond this cast.
        return ((PaymentDataLoader) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PublicationDetailsViewModel publicationDetailsViewModel = this.viewModel;
        MutableStateFlow uiState = publicationDetailsViewModel.uiState;
        Object value;
        do {
            value = uiState.getValue();
        } while (!uiState.compareAndSet(value, PublicationDetailsUiState.copy$default((PublicationDetailsUiState) value, null, null, false, false, null, false, null, false, false, false, null, false, false, false, false, null, 2095103)));
        // Read only after the first update has been committed, and from stateFlow rather than
        // uiState.
        CurrentIssue currentIssue = ((PublicationDetailsUiState) publicationDetailsViewModel.stateFlow.getValue()).currentIssue;
        Service service = publicationDetailsViewModel.serviceManager.getCurrentService();
        // If either value is null, no session is created, the session field keeps its earlier
        // value, and uiState keeps only the first update.
        if (currentIssue != null && service != null) {
            // The session parameters combine the service with the current issue's cid and date.
            SessionMappers.SessionParams sessionParams = new SessionMappers.SessionParams(service, currentIssue.cid, currentIssue.date);
            // Must be assigned before the loop below, which reads isSessionReady from this field.
            publicationDetailsViewModel.session = publicationDetailsViewModel.sessionListener.createSession(sessionParams);
            MutableStateFlow sessionUiState;
            Object sessionValue;
            do {
                // uiState is reread on every pass, so a retry copies from the newest state.
                sessionUiState = publicationDetailsViewModel.uiState;
                sessionValue = sessionUiState.getValue();
            } while (!sessionUiState.compareAndSet(sessionValue, PublicationDetailsUiState.copy$default((PublicationDetailsUiState) sessionValue, null, null, false, false, null, false, null, false, false, false, null, false, false, false, publicationDetailsViewModel.session.isSessionReady, null, 2080767)));
        }
        // Runs whether or not a session was made, and nothing waits for the launched
        // ButtonsStateUpdater.
        DeviceUtils.launch(ViewModelKt.getViewModelScope(publicationDetailsViewModel), null, null, new ButtonsStateUpdater(publicationDetailsViewModel, null), 3);
        return Unit.INSTANCE;
    }
}
