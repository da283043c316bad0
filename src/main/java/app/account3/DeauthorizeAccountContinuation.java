package app.account3;

import com.evsanor.pressreader.android.core.Service;

@fy.e_2(
        c = "com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel$deauthorize$1",
        f = "AccountDetailsViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DeauthorizeAccountContinuation
        extends fy.i_2
        implements my.p_2 {

    // The view model is carried over unchanged into each copy made by create().
    public final AccountViewModel viewModel;

    public DeauthorizeAccountContinuation(AccountViewModel viewModel,
                                          dy.d_2<? super DeauthorizeAccountContinuation> continuation) {
        super(2, (dy.d_2) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final dy.d_2<yx.o_2> create(Object value, dy.d_2<?> continuation) {
        // Each launch gets a fresh instance that holds only the view model.
        return (dy.d_2<yx.o_2>) (dy.d_2) new DeauthorizeAccountContinuation(viewModel, (dy.d_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeauthorizeAccountContinuation) (Object) create((i10.c0_2) scope, (dy.d_2) continuation))
                .invokeSuspend(yx.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ey.a_2 state = ey.a_2.COROUTINE_SUSPENDED;
        yx.j_2.b(result);

        AccountEffect.LoadingEffect loading =
                new AccountEffect.LoadingEffect(true);

        AccountViewModel viewModel = this.viewModel;
        // Loading is emitted before the service is read, so the screen shows progress even when no
        // service is set.
        viewModel.setEffect(loading);

        Service service =
                viewModel.service;

        // With no service, nothing is deauthorized or registered, but Deauthorized is still
        // emitted below.
        if (service != null) {
            viewModel.authorizationManager.deauthorize(service, false);

            String url = service.url;
            String name = service.getName();

            // The device is registered again straight after deauthorizing, using the same
            // service's url and name.
            viewModel.authorizationManager.registerDevice(url, name);
        }

        viewModel.setEffect(
                AccountEffect.Deauthorized.INSTANCE
        );

        // The body has no suspension point, so it always finishes in a single call.
        return yx.o_2.a;
    }
}
