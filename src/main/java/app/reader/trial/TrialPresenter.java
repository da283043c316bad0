/*
 * Drives the trial eligibility flow for one activity. The constructor subscribes to shared toolbar
 * events, which call back into loadEligibility. loadEligibility loads eligibility on the io
 * scheduler and flat-maps it through TrialEligibilityMapper. It then hands the result to
 * ResultHandler kind 0 on the main thread, with errors going to CallbackDispatcher. Every
 * subscription is held in one CompositeDisposable. The dialogs' dismiss listeners call dispose,
 * which clears that container, so later loads can still register. openTrialOrRouter picks between
 * checking eligibility and opening registration.
 */
package app.reader.trial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.billing.tasks.ServiceHolder;
import app.callbacks.CallbackDispatcher;
import app.di4.AppContainer;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;
import app.nav.AppNavigator;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.Single;
import app.reader.toolbar.ToolbarEvent;
import app.reader.toolbar.ToolbarVisibilityEvent;
import app.remote.TrialEligibilityLoader;
import app.rx.SubjectHolder;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import io.reactivex.disposables.CompositeDisposable;
import errors.ErrorConsumer;
import functional.Action;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import events.EventRegistry;

import android.view.ContextThemeWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public final class TrialPresenter {

    public final AppNavigator navigator;
    public final Activity activity;
    /**
     * Holds both toolbar subscriptions and every eligibility load, so clearing it stops all of
     * them.
     */
    public final CompositeDisposable disposables;
    public TrialEligibilityLoader accountRepository;
    public Action onFailure;
    public Action onSuccess;
    public SubscriptionRepository subscriptionRepository;
    public UserProfileRepository purchaseState;

    public TrialPresenter(FragmentActivity activity) {
        disposables = new CompositeDisposable();
        AppContainer.instance();

        EventRegistry.INSTANCE.register(this);
        this.activity = activity;
        this.navigator = AppContainer.instance().getProfileProvider();
        final SubjectHolder holder = SubjectHolder.INSTANCE;
        // ToolbarEvent goes to EventHandler kind 0, which reloads with true.
        // ToolbarVisibilityEvent goes to ActionHandler kind 0, which reloads with false.
        disposables.add(holder.ofType(ToolbarEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new EventHandler(0, this)));
        disposables.add(holder.ofType(ToolbarVisibilityEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ActionHandler(0, this)));
    }

    /**
     * The argument becomes ResultHandler's flag. True suppresses the confirmation dialog for an
     * eligible user.
     */
    public final void loadEligibility(boolean isUnlimited) {

        final Service service = ServiceHolder.getService();

        Single singleServ = TrialEligibilityLoader.loadTrialEligibility(service);

        // ResultHandler casts the emitted value to a Quad, so the mapper's output must have that
        // shape.
        Single singleWithServ = new SingleFlatMap(singleServ, new TrialEligibilityMapper(this, service));

        // Work runs on io and results arrive on the main thread, where the dialogs are built.
        // doOnError runs ErrorConsumer before the error reaches CallbackDispatcher.
        final Single subscription = singleWithServ
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new ErrorConsumer(new ContextThemeWrapper(activity, R.style.Theme_Pressreader)));

        final ResultHandler onNext = new ResultHandler(isUnlimited, 0, this);
        final CallbackDispatcher callback = new CallbackDispatcher(0, this);
        // The observer is itself a Disposable. Adding it to the container lets dispose cancel a
        // load that is still in flight.
        final ConsumerSingleObserver consumerObserver = new ConsumerSingleObserver(onNext, callback);
        subscription.subscribe(consumerObserver);
        disposables.add(consumerObserver);
    }

    public final void dispose() {
        // clear disposes the current subscriptions but keeps the container usable for later adds.
        disposables.clear();
    }

    public final void openTrialOrRouter() {
        final Service service = ServiceHolder.getService();
        // A null service or a device account goes to registration instead of loading eligibility.
        if (service != null && !service.isDeviceAccount()) {
            loadEligibility(true);
        } else {
            final RouterFragment router = AppNavigator.RouterFragmentLookup.getRouterFragment(activity);
            navigator.openRegistrationWithIssues(router, null, true);
        }
    }
}
