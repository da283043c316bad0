package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

import app.di4.AppContainer;

public final class ScreenViewTracker implements PaymentEvent {
    public final ba.e_2 tracker;

    public ScreenViewTracker(CustomProfile profile) {
        Context context = AppContainer.instance().appContext;
        ArrayList arrayList = ba.a_2.h;
        ba.f_2 analytics = zzbx.zzg(context).zzc();
        String str = profile.trackerID;
        ba.e_2 newTracker;
        synchronized (analytics) {
            newTracker = new ba.e_2(analytics.d, str);
            newTracker.zzW();
        }
        this.tracker = newTracker;
    }

    @Override
    public final void track(String screenName) {
        ba.e_2 tracker = this.tracker;
        if (tracker != null) {
            try {
                // The screen name ("&cd") is set on the tracker before sending. The hit type "&t"
                // marks the hit as a screenview.
                tracker.b("&cd", screenName);
                ba.b_2 builder = new ba.c_2();
                builder.a.put("&t", "screenview");
                tracker.a(builder.a());
            } catch (Throwable e) {
                logging.Logger.e(e);
            }
        }
    }
}
