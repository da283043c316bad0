/*
 * Logs the fixed result b_2.l through logResult(24, 4, …) on the account state, then hands the
 * same result and the request's token to the listener's b method.
 */
package app.billing.tasks;

public final class BillingLoggingTask implements Runnable {
    public final AccountState client;
    public final androidx.car.app.utils.a_2 listener;
    public final RequestParams source;

    public BillingLoggingTask(androidx.car.app.utils.a_2 listener, AccountState client, RequestParams source) {
        this.client = client;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public final void run() {
        // Fails fast with NullPointerException on a null client, before anything is logged.
        this.client.getClass();
        com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.l;
        this.client.logResult(24, 4, result);
        String s = this.source.token;
        this.listener.b(result, s);
    }
}
