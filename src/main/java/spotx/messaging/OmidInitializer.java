/*
 * Activates the shared OMID settings once, builds the partner and session configuration for an
 * OmidSession, and registers a listener for "OmidRouteMessage" on the session's WebView bus. Each
 * such message is handled on the main looper. "start" replaces any running ad session with a new
 * one on the messenger's WebView and replies "didStart". "end" hands the message's handler id to
 * OmidSession.endSession, which replies "didEnd". The configuration is set in run() before the
 * listener is registered, because the start path reads partnerConfig and adSessionConfig from the
 * session.
 */
package spotx.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import app.ads.AdRequest;
import logging.Logger;
import app.lifecycle.AppSessionManager;
import app.lifecycle.ContextHolder;
import app.lifecycle.ForegroundTracker;
import app.observer.ContextObserver;
import app.omid.AdView;
import app.omid.CreativeKind;
import app.omid.ImpressionKind;
import app.omid.ImpressionOwner;
import app.omid.OmidContentType;
import app.omid.OmidPartner;
import app.omid.OmidSessionConfig;
import app.omid.OmidSessionContext;
import app.settings3.Settings2;
import app.settings3.SharedSettings;
import app.view.JsonUtils;

import com.google.android.gms.internal.icing.d_2;

import java.util.HashMap;
import java.util.Iterator;

public final class OmidInitializer implements Runnable {
    public final OmidSession session;

    public OmidInitializer(OmidSession omidSession) {
        this.session = omidSession;
    }

    @Override
    public final void run() {
        OmidSession omidSession = this.session;
        Context applicationContext = omidSession.activity.getApplicationContext();
        Settings2 settings2 = SharedSettings.settings;
        Context applicationContext2 = applicationContext.getApplicationContext();
        d_2.b(applicationContext2, "Application Context cannot be null");
        // The enabled flag lives on the shared static settings, so the global setup below runs
        // only on the first call in the process; later runs skip straight to building the
        // configuration.
        if (!settings2.enabled) {
            settings2.enabled = true;
            AppSessionManager appSessionManager = AppSessionManager.getInstance();

            appSessionManager.clock.getClass();
            d_2 instance = new d_2();

            Handler handler = new Handler();
            appSessionManager.preferences.getClass();

            appSessionManager.tracker = new ContextObserver(handler, applicationContext2, instance, appSessionManager);

            ForegroundTracker.instance.appContext = applicationContext2.getApplicationContext();

            // Display density and the window manager are stored in static fields of JsonUtils,
            // which every session shares.
            JsonUtils.density = applicationContext2.getResources().getDisplayMetrics().density;
            JsonUtils.windowManager = (WindowManager) applicationContext2.getSystemService(Context.WINDOW_SERVICE);
            ContextHolder.INSTANCE.appContext = applicationContext2.getApplicationContext();
        }

        // Both checks test constant strings, so neither can throw as written.
        if (TextUtils.isEmpty("Examplemedia")) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        if (TextUtils.isEmpty("4.10.0")) {
            throw new IllegalArgumentException("Version is null or empty");
        }
        omidSession.partnerConfig = new OmidPartner();

        // All three types are fixed to JavaScript-defined values with a JavaScript owner, so none
        // of the owner checks below (NONE, or NATIVE with JavaScript-defined types) can fail for
        // this combination.
        CreativeKind creativeType = CreativeKind.DEFINED_BY_JAVASCRIPT;
        ImpressionKind impressionType = ImpressionKind.DEFINED_BY_JAVASCRIPT;
        ImpressionOwner impressionOwner = ImpressionOwner.JAVASCRIPT;

        d_2.b(creativeType, "CreativeType is null");
        d_2.b(impressionType, "ImpressionType is null");
        d_2.b(impressionOwner, "Impression owner is null");

        if (impressionOwner == ImpressionOwner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        if (impressionOwner == ImpressionOwner.NATIVE && impressionType == ImpressionKind.DEFINED_BY_JAVASCRIPT) {
            throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
        }
        if (impressionOwner == ImpressionOwner.NATIVE && creativeType == CreativeKind.DEFINED_BY_JAVASCRIPT) {
            throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
        }

        // impressionOwner is passed twice, as the last two arguments.
        omidSession.adSessionConfig = new OmidSessionConfig(
                creativeType,
                impressionType,
                impressionOwner,
                impressionOwner);

        // All session work is posted to the main looper, whichever thread delivers the message,
        // since Android requires WebView access on the UI thread.
        MessageBus.MessageListener messageListener = new MessageBus.MessageListener() {
            @Override
            public final void onMessage(final Message2 message2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        final OmidSession omidSession = OmidInitializer.this.session;
                        omidSession.getClass();

                        String str = message2.getString("event");
                        // handlerId is kept as a raw Object and later compared with equals in
                        // endSession, so the "end" message must carry an equal value.
                        final Object obj = message2.payload.get("handlerId");
                        if (str.equals("start")) {
                            final MessageBusWebView messageBusWebView = omidSession.messenger;
                            // A running session is ended first using the stored handler id, which
                            // also sends "didEnd" for it before the new session starts.
                            if (omidSession.adSession != null) {
                                omidSession.endSession(omidSession.handlerId);
                            }
                            try {
                                WebView webView = messageBusWebView.webView;

                                d_2.b(omidSession.partnerConfig, "Partner is null");
                                d_2.b(webView, "WebView is null");
                                OmidSessionContext adContext = new OmidSessionContext(omidSession.partnerConfig, webView, OmidContentType.HTML);

                                OmidSessionConfig sessionConfig = omidSession.adSessionConfig;
                                // Session creation requires the settings activated in run();
                                // otherwise this throws IllegalStateException.
                                if (!SharedSettings.settings.enabled) {
                                    throw new IllegalStateException("Method called before OM SDK activation");
                                }
                                d_2.b(sessionConfig, "AdSessionConfiguration is null");
                                omidSession.adSession = new AdView(sessionConfig, adContext);
                                omidSession.adSession.registerAdView(webView);
                                Iterator<AdRequest.Obstruction> obstructions = omidSession.obstructions.iterator();
                                while (obstructions.hasNext()) {
                                    obstructions.next().getClass();
                                    throw null;
                                }
                                omidSession.adSession.start();
                                // handlerId is updated only after start() returns.
                                omidSession.handlerId = obj;
                            } catch (IllegalArgumentException ex) {
                                Logger.log(3, "ew.d", "Unable to start OMID session");
                                return;
                            }
                            // didStart carries the stored handler id, the same value that arrived
                            // with "start".
                            HashMap payload = new HashMap();
                            payload.put("event", "didStart");
                            payload.put("handlerId", omidSession.handlerId);
                            messageBusWebView.dispatch(
                                    new Message2("OmidRouteMessage", payload)
                            );
                        } else if (str.equals("end")) {
                            omidSession.endSession(obj);
                        }
                    }
                });
            }
        };
        // Registration comes last, after both configurations are set, so a start message handled
        // by this listener finds them in place.
        omidSession.messenger.registerReceiver("OmidRouteMessage", messageListener);
    }
}
