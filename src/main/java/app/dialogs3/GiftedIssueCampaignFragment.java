/*
 * Shows a gifted-issue campaign screen. onCreateView inflates the layout and keeps references to
 * its views, starts the open button disabled and dimmed, subscribes a connectivity watcher, then
 * loads the promo block. loadPromoBlock fetches the campaign, either a local sample when the id
 * argument is "-1" or the server promoblock endpoint otherwise, and delivers the result and any
 * error on the main thread to consumers that target this fragment. startCampaignRequest allocates
 * the gift for the loaded campaign, guarded by the requesting flag. pendingRequest holds whichever
 * subscription started last, and onDestroyView disposes it along with the connectivity loader and
 * releases the ad renderer.
 */
package app.dialogs3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.pressreader.android.core.net.BookReaderApi;
import com.evsanor.pressreader.android.hc.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.access.NetworkUtils;
import app.actions.DispatchRunnable;
import app.actions2.ErrorHandler;
import app.ads3.AdRenderer;
import analytics3.CompositeAnalyticsTracker;
import app.book.OpenNewspaperHelper;
import app.billing.tasks.ServiceHolder;
import app.buttons.EnableButtonRunnable;
import app.campaign.GiftCampaign;
import app.countdown.CountdownRunnable;
import app.dialogs.ActionRunnable;
import app.di4.AppContainer;
import app.progress.SingleBuilder;
import app.remote.CallbackDispatcher;
import app.remote.GiftAllocationApi;
import app.remote.SampleGiftCallable;
import app.ui4.BaseFragment;
import io.reactivex.Scheduler;
import io.reactivex.Single;
public class GiftedIssueCampaignFragment extends BaseFragment implements AdRenderer.AdListener {
    public static final int REQUEST_KEY = 0;
    public Button openButton;
    /**
     * Holds the most recent in-flight subscription from either loadPromoBlock or
     * startCampaignRequest. A later call overwrites it, so onDestroyView disposes only the last
     * one stored.
     */
    public AtomicReference pendingRequest;
    public AdRenderer presenter;
    public View progressView;
    public TextView userCustom1;
    public TextView userCustom2;
    public View root;
    /**
     * startCampaignRequest returns early while this is true and sets it before subscribing. It is
     * volatile, so a write made on one thread is seen on others.
     */
    public volatile boolean requesting = false;
    public final io.reactivex.disposables.CompositeDisposable disposables7 = new io.reactivex.disposables.CompositeDisposable();
    public ImageView customLogo;
    public View customShadow;
    public ImageView imageBackground;
    public TextView disclaimer;
    /**
     * ResultConsumer kind 0 reloads the promo block only while this is still null.
     */
    public GiftCampaign campaign;
    /**
     * Connectivity subscription created in onCreateView and disposed in onDestroyView.
     */
    public io.reactivex.internal.observers.LambdaObserver<Boolean> compositeLoader;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(R.layout.fragment_gifted_issue_campaign, container, false);
        this.root = viewInflate;
        // A no-op listener makes the root clickable, so taps on it are consumed here.
        viewInflate.setOnClickListener(new ViewClickListener());
        this.progressView = this.root.findViewById(R.id.progress);
        this.customLogo = (ImageView) this.root.findViewById(R.id.customLogo);
        Button button = (Button) this.root.findViewById(R.id.open_button);
        this.openButton = button;
        button.setOnClickListener(new app.account3.ViewClickListener(1, this));
        // Starts disabled at half opacity, and updateCountdown posts the enabling runnable once
        // the delay has run out.
        this.openButton.setEnabled(false);
        this.openButton.setAlpha(0.5f);
        this.customShadow = this.root.findViewById(R.id.customShadow);
        this.imageBackground = (ImageView) this.root.findViewById(R.id.imageBackground);
        this.userCustom1 = (TextView) this.root.findViewById(R.id.userCustom1);
        this.userCustom2 = (TextView) this.root.findViewById(R.id.userCustom2);
        this.disclaimer = (TextView) this.root.findViewById(R.id.disclaimer);
        // Each connectivity value goes to ResultConsumer kind 0, which reloads the promo block
        // when the device is connected and no campaign is loaded yet.
        this.compositeLoader = NetworkUtils.fetchRequest(new ResultConsumer(0, this));
        loadPromoBlock();
        return this.root;
    }

    public final void loadPromoBlock() {
        // 0 is View.VISIBLE, so the progress indicator shows while the request runs.
        this.progressView.setVisibility(0);
        Bundle args = getArgumentsOrEmpty();
        String id = args.getString("id");
        Single promoBlockRequest;
        // The id "-1" selects a locally built sample campaign instead of a network request.
        if (id.equals("-1")) {
            // Sample campaign, delivered on the computation scheduler
            SampleGiftCallable callable = new SampleGiftCallable(0);
            Single<Object> source = Single.fromCallable(callable);
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
            // Even a zero-second delay hands emission to the computation scheduler instead of
            // emitting inline.
            promoBlockRequest = source.delay(0, unit, scheduler).subscribeOn(scheduler);
        } else {
            // For id "42" the path becomes v1/gifts/campaigns/42/promoblock.
            BookReaderApi api = new BookReaderApi(ServiceHolder.current(), "v1/gifts/campaigns/" + id + "/promoblock");
            Single<com.google.gson.JsonElement> apiResponse = api.request();
            promoBlockRequest = apiResponse.map(json -> new GiftCampaign(json.getAsJsonObject()));
        }
        // Results are switched to the main thread so the success and error consumers can touch
        // views.
        Single observed = promoBlockRequest.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        app.auth2.ResultConsumer onSuccess = new app.auth2.ResultConsumer(1, this);
        ErrorHandler onError = new ErrorHandler(2, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        observed.subscribe(observer);
        this.pendingRequest = observer;
    }

    public final void startCampaignRequest() {
        if (this.requesting) {
            return;
        }
        CompositeAnalyticsTracker analytics = AppContainer.instance().lifecycleTrackerValue();
        // Needs campaign to be loaded, because its delay, id and issue id are read here. Analytics
        // is reported after the guard, so an ignored call is not counted.
        analytics.onAdgetTimed(this.campaign.settings.delaySeconds, this.campaign.campaignId);
        this.requesting = true;
        io.reactivex.Completable allocation = GiftAllocationApi.allocateGift(this.campaign.campaignId, this.campaign.issue.id);
        io.reactivex.Completable completable = new SingleBuilder<>(getActivity()).wrap(allocation);
        // Errors go to CallbackDispatcher kind 0 and completion to ActionRunnable kind 1, both
        // with this fragment as target.
        io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(new CallbackDispatcher(0, this), new ActionRunnable(1, this));
        completable.subscribe(observer);
        this.pendingRequest = observer;
    }

    public final void showConnectionError() {
        this.progressView.post(new DispatchRunnable(7, this));
        Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        // The retry goes through startCampaignRequest, which does nothing while requesting is
        // still true.
        startCampaignRequest();
    }

    public final void updateCountdown(int timeInSeconds) {
        // Seconds left equal the delay minus the elapsed time. With a 15 s delay and 10 s elapsed,
        // sec is 5 and a countdown runnable is posted. At 15 s or more, sec is 0 or below and the
        // enabling runnable is posted instead.
        int sec = this.campaign.settings.delaySeconds - timeInSeconds;
        // Once the button is enabled, later ticks change nothing.
        if (!this.openButton.isEnabled()) {
            if (sec > 0) {
                this.openButton.post(new CountdownRunnable(sec, 1, this));
            } else {
                this.openButton.post(new EnableButtonRunnable(2, this));
            }
        }
    }

    @Override
    public final void onDestroyView() {
        OpenNewspaperHelper.cancelPending();
        // Either stored observer implements Disposable, so the cast holds for whatever
        // loadPromoBlock or startCampaignRequest stored.
        AtomicReference request = this.pendingRequest;
        if (request != null) {
            ((io.reactivex.disposables.Disposable) request).dispose();
        }
        io.reactivex.disposables.Disposable loader = this.compositeLoader;
        if (loader != null) {
            loader.dispose();
        }
        AdRenderer adGetRenderer = this.presenter;
        if (adGetRenderer != null) {
            adGetRenderer.release();
        }
        // Superclass teardown runs only after every subscription here has been disposed and the ad
        // renderer released.
        super.onDestroyView();
    }
}
