/*
 * Loads a service's subscription and account state. fetchSubscriptionStatus makes the blocking
 * get-subscription-status request, stores the parsed AccountState on the service and posts an
 * AccountStateEvent, and loadSubscription runs it on the io scheduler. fetchSessionStatus runs
 * SubscriptionStatusTask as a Maybe, substitutes a fresh AccountState when the task yields
 * nothing, then maps the result through ProfileHandler.
 */
package app.remote;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler;

import app.access.AccountState;
import logging.Logger;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import app.reader.toolbar.AccountStateEvent;
import app.rx.SubjectHolder;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeFromCallable;
import io.reactivex.internal.operators.maybe.MaybeSubscribeOn;
import io.reactivex.internal.operators.maybe.MaybeSwitchIfEmptySingle;
import io.reactivex.internal.operators.single.SingleHide;
import io.reactivex.internal.operators.single.SingleJust;
import tasks.SubscriptionStatusTask;

public final class SubscriptionApi {
    public static AccountState fetchSubscriptionStatus(Service service) {
        AccountState accountState = new AccountState();
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-subscription-status", false);
        // The listeners fill accountState while the response is parsed, so they must be registered
        // before sendRequest.
        try {
            httpRequestHelper.responseElement.getChild("account-status").setStartElementListener(new SubscriptionXmlListener(accountState));
            httpRequestHelper.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleInfoListener(accountState));
            httpRequestHelper.sendRequest(3000, 30000, service, null);
            // Billing info is stored and the event posted only when the request did not throw.
            service.setBillingInfo(accountState);
            SubjectHolder.post(new AccountStateEvent(service, accountState));
            return accountState;
        } catch (Throwable th) {
            Logger.logError(th);
            // Any failure, including one during parsing, is logged and turned into null rather
            // than thrown.
            return null;
        }
    }

    /** The account status of the service, fetched on the io scheduler. */
    public static Single<AccountState> loadSubscription(Service service) {
        // A null from fetchSubscriptionStatus reaches subscribers as a NullPointerException error,
        // because RxJava 2 Singles cannot carry null.
        return Single.fromCallable(() -> fetchSubscriptionStatus(service)).subscribeOn(Schedulers.io());
    }

    public static Single<AccountState> fetchAccountInfo(Service service) {
        // SectionLoader mode 0 does the work; this method only adds the io scheduler.
        return new SingleFromCallable(new SectionLoader(0, service)).subscribeOn(Schedulers.io());
    }

    public static SingleMap fetchSessionStatus(Service service) {
        // An empty Maybe falls back to new AccountState(), so ProfileHandler always receives a
        // value; SingleHide hides the identity of the upstream operator.
        SingleHide<AccountState> mappedSource = new SingleHide<>(new MaybeSwitchIfEmptySingle<>(createWithScheduler(service), new SingleJust<>(new AccountState())));
        ProfileHandler profileHandler = new ProfileHandler(1);
        return new SingleMap(mappedSource, profileHandler);
    }

    public static Maybe<AccountState> createWithScheduler(Service service) {
        SubscriptionStatusTask statusTask = new SubscriptionStatusTask(service);
        // MaybeFromCallable completes empty when the task returns null, and that is what triggers
        // the fallback.
        MaybeFromCallable<AccountState> serviceSource = new MaybeFromCallable<>(statusTask);
        Scheduler scheduler = Schedulers.io();
        // This is the same null check Maybe.subscribeOn performs before wrapping.
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return new MaybeSubscribeOn<>(serviceSource, scheduler);
    }

    public static final class ExternalAccount {
        @Expose
        public String externalId;
        @Expose
        public String provider;
    }
}
