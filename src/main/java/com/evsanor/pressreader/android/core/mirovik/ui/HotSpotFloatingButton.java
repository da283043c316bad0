/*
 * A floating button whose icon tint follows the hotspot status from the locale provider. It hides
 * when the feature is off, there is no usable status or the network is down. Each constructor
 * wires click handling, a network fetch subscription, a status listener and activity lifecycle
 * callbacks. Attaching shows the current status and subscribes to updates; detaching disposes the
 * subscriptions, stops updates and unregisters the callbacks.
 */
package com.evsanor.pressreader.android.core.mirovik.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.pressreader.android.hc.R;

import app.access.NetworkUtils;
import app.auth.DispatchingAction;
import app.authorization.ViewClickListener;
import app.di4.AppContainer;
import app.dralalia.MirovikManager;
import app.garsanor.HotSpotLifecycleCallbacks;
import app.garsanor.ZoneEventConsumer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.LambdaObserver;

import app.hotspot.HotSpotStatusModel;

public class HotSpotFloatingButton extends FloatingActionButton {
    public static final int INITIAL_STATE = 0;
    /**
     * Once this container is disposed on detach, it disposes anything added later; this is why
     * attach checks isDisposed, and a reattached button gets no new status subscription.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public ZoneEventConsumer miroVikListener;

    public HotSpotLifecycleCallbacks lifecycleCallbacks;

    public HotSpotFloatingButton(Context context) {
        super(context);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        setOnClickListener(new ViewClickListener(3, this));

        LambdaObserver subscription = NetworkUtils.fetchRequest(new DispatchingAction(3, this));
        subscriptions.add(subscription);

        miroVikListener = new ZoneEventConsumer(0, this);
        lifecycleCallbacks = new HotSpotLifecycleCallbacks(this);

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        HotSpotStatusModel current = AppContainer.instance().getLocaleProvider().currentStatus;

        // Applying the current status first sets the icon before the first update arrives.
        applyHotSpot(new Pair<>(current, false));

        if (!subscriptions.isDisposed()) {
            subscriptions.add(AppContainer.instance().getLocaleProvider().observeStatus(miroVikListener));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        subscriptions.dispose();
        AppContainer.instance().getLocaleProvider().stopUpdates();

        Application app = (Application) getContext().getApplicationContext();
        // Pairs with the registration in init.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        super.onDetachedFromWindow();
    }

    public final void applyHotSpot(Pair<HotSpotStatusModel, Boolean> model) {
        // Status 0 is treated like having no hotspot: the button hides and does not show an
        // inactive icon.
        if (AppContainer.instance().getAppInfo().features.hotspotDisabled
                || model == null
                || model.first.getStatus() == 0
                || !NetworkUtils.checkNetworkState()) {

            hide();
            return;
        }

        HotSpotStatusModel status = model.first;

        MirovikManager providerModel = AppContainer.instance().getLocaleProvider();
        Context context = providerModel.context;
        // Statuses other than 1, 4 and 5, for example 2 or 3, keep the inactive color.
        int color = context.getResources().getColor(R.color.hotspot_inactive);

        // states 4 and 5 are restricted, state 1 is active
        int state = status.getStatus();
        if (state == 4 || state == 5) {
            color = context.getResources().getColor(R.color.hotspot_restricted);
        } else if (state == 1) {
            color = context.getResources().getColor(R.color.hotspot_active);
        }

        // mutate gives this button its own drawable state, so the tint does not spread to other
        // users of the same resource.
        Drawable image = context.getResources().getDrawable(R.drawable.i_hotspot).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(image, color);

        setImageDrawable(image);
        show();
    }


    /**
     * The Boolean half of the pair is not read by applyHotSpot.
     */
    public final void setHotSpot(HotSpotStatusModel hotSpot) {
        applyHotSpot(new Pair<>(hotSpot, false));
    }

}
