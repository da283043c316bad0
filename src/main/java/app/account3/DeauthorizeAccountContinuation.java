/*
 * Runs the view model's deauthorize step as a coroutine body. It shows loading, signs the current
 * service out, and registers the device again with that service's URL and name. It then reports
 * Deauthorized. The body has no suspension point, so one invokeSuspend call runs it to the end and
 * returns Unit.
 */
package app.account3;

import com.evsanor.pressreader.android.core.Service;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel$deauthorize$1",
        f = "AccountDetailsViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DeauthorizeAccountContinuation
        extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final AccountViewModel viewModel;

    public DeauthorizeAccountContinuation(AccountViewModel viewModel,
                                          kotlin.coroutines.Continuation<? super DeauthorizeAccountContinuation> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        // Each launch gets a fresh instance bound to the same view model.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DeauthorizeAccountContinuation(viewModel, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates a fresh instance and runs its body at once, with Unit as the resume value.
        return ((DeauthorizeAccountContinuation) (Object) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, before any effect is set.
        kotlin.ResultKt.throwOnFailure(result);

        AccountEffect.LoadingEffect loading =
                new AccountEffect.LoadingEffect(true);

        AccountViewModel viewModel = this.viewModel;
        viewModel.setEffect(loading);

        Service service =
                viewModel.service;

        // With no current service both server calls are skipped, but the Deauthorized effect below
        // is still set.
        if (service != null) {
            // Deauthorizing comes before registration, and registration reads the URL and name
            // from the same service object.
            viewModel.authorizationManager.deauthorize(service, false);

            String url = service.getUrl();
            String name = service.getName();

            viewModel.authorizationManager.registerDevice(url, name);
        }

        viewModel.setEffect(
                AccountEffect.Deauthorized.INSTANCE
        );

        return kotlin.Unit.INSTANCE;
    }
}
