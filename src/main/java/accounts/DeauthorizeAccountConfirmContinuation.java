/*
 * Runs the deauthorize-account confirmation as a coroutine body bound to one TrialSignInPresenter.
 * create() and invoke() build a fresh instance tied to the same presenter and run invokeSuspend.
 * That method raises a loading effect and deauthorizes the presenter's current service. It then
 * emits Reload, or clears the service and emits OpenLocalStore, depending on the service manager.
 * The finally block lowers the loading effect whether the work succeeds, throws or finds no
 * service.
 */
package accounts;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import accounts.ScreenEvent.LoadingEffect;
import accounts.ScreenEvent.OpenLocalStore;
import accounts.ScreenEvent.Reload;

import app.auth.AuthorizationManager;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import logging.Logger;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsViewModel$deauthorizeAccountConfirm$1", f = "AccountsViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeauthorizeAccountConfirmContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TrialSignInPresenter viewModel;

    public DeauthorizeAccountConfirmContinuation(TrialSignInPresenter viewModel, Continuation<? super DeauthorizeAccountConfirmContinuation> continuation) {
        // Arity 2 matches the Function2 shape of a coroutine scope plus a continuation.
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new DeauthorizeAccountConfirmContinuation(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope, so a caller passing any other non-null
        // object fails here with a ClassCastException.
        return ((DeauthorizeAccountConfirmContinuation) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TrialSignInPresenter trialSignInPresenter = this.viewModel;
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any effect is set.
        ResultKt.throwOnFailure(obj);
        try {
            trialSignInPresenter.setEffect(new LoadingEffect(true));
            Lazy accountRepo = trialSignInPresenter.getAccountRepo();
            AuthorizationManager deviceAuth = trialSignInPresenter.getDeviceAuthorizationManager();
            Service service = trialSignInPresenter.getService();
            if (service != null) {
                // The second argument is true only for a service that has no trial.
                deviceAuth.deauthorize(service, !service.getHasTrial());
                if (((ServiceManager) accountRepo.getValue()).getPreferredName() == null) {
                    deviceAuth.getDefaultService();
                }
                // When isPressDisplay is true the screen reloads and the service is kept. When it
                // is false the presenter's service is cleared first, then the local store opens.
                if (((ServiceManager) accountRepo.getValue()).isPressDisplay()) {
                    trialSignInPresenter.setEffect(Reload.INSTANCE);
                } else {
                    trialSignInPresenter.setService(null);
                    trialSignInPresenter.setEffect(OpenLocalStore.INSTANCE);
                }
            }
        } catch (Exception e) {
            // Failures are handed to Logger.e and not rethrown, so the caller sees normal
            // completion.
            Logger.e(e);
        } finally {
            // This runs after the catch as well, so the loading indicator is cleared even when
            // deauthorize throws or the service is null.
            trialSignInPresenter.setEffect(new LoadingEffect(false));
        }
        return Unit.INSTANCE;
    }
}
