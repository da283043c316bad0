/*
 * Runs one of four jobs chosen by kind, with first and second holding that job's inputs: a
 * watchdog that cancels a slow Future and runs a fallback, delivery of a measurement record to
 * listeners and transports, submitting an app-info request to a service client, and sending
 * measurementEnabled to a bound service. Each branch casts first and second to the types it
 * expects, so the constructor arguments must match the kind.
 */
package app.billing.tasks;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.gtm.zzbg;
import com.google.android.gms.internal.gtm.zzbk;
import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.play_billing.k2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import analytics.Collector;
import analytics.Dispatcher;
import analytics.MeasurementListener;
import analytics.MeasurementRecord;
import analytics.Transport;
import app.equivalence.h_2;
import measurement.AppInfoTask;
import measurement.EventLog;
import measurement.MeasurementHost;
import measurement.ServiceBinding;
import measurement.ServiceClient;

public final class DelayedTask implements Runnable {
    /**
     * 0, 1 and 2 select their own branches; any other value, negatives included, runs the
     * measurementEnabled branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind 1 needs a Dispatcher and a MeasurementRecord, kind 2 an AppMeasurementDynamiteService
     * and a y0_2 callback, and any other kind a ServiceClient and a zzp; a mismatch surfaces as
     * ClassCastException in run.
     */
    public DelayedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Watchdog form, always kind 0; the fallback may be null, and then the future is cancelled
     * with nothing run afterwards.
     */
    public DelayedTask(Future second, Runnable first) {
        this.kind = 0;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Cancels the task if it is still running and then runs the fallback.
                Future future = (Future) this.second;
                // A future that already finished or was cancelled is left alone and the fallback
                // is skipped; cancel(true) allows the running thread to be interrupted.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) this.first;
                    future.cancel(true);
                    k2.g("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            case 1: {

                MeasurementRecord record = (MeasurementRecord) this.second;
                Collector collector = record.collector;
                collector.getClass();
                // Blank fields of the record's zzbg data are filled from analytics before
                // listeners see it, and values already set are kept; the two values from
                // analytics.zze() are copied only when includeAppInfo is on and zzd() is empty.
                zzbg appData = (zzbg) record.getData(zzbg.class);
                zzbx analytics = collector.analytics;
                if (TextUtils.isEmpty(appData.zze())) {
                    appData.zzj(analytics.zzi().zzb());
                }
                if (collector.includeAppInfo && TextUtils.isEmpty(appData.zzd())) {
                    zzbk details = analytics.zze();
                    appData.zzi(details.zza());
                    appData.zzh(details.zzb());
                }
                // The copy-on-write list is iterated over a snapshot, so listeners added or
                // removed during a callback do not change this pass.
                for (MeasurementListener listener : (CopyOnWriteArrayList<MeasurementListener>) ((Dispatcher) this.first).listeners) {
                    listener.onMeasurement();
                }
                h_2.h("deliver should be called from worker thread");
                h_2.a("Measurement must be submitted", record.submitted);
                ArrayList arrayList = record.transports;
                // Transports send in list order, once per distinct URI: for A(x), B(y), C(x), only
                // A and B send, because x is already in the set when C is reached.
                if (!arrayList.isEmpty()) {
                    HashSet hashSet = new HashSet();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Transport transport = (Transport) it.next();
                        Uri uri = transport.getUri();
                        if (!hashSet.contains(uri)) {
                            hashSet.add(uri);
                            transport.send(record);
                        }
                    }
                }
                return;
            }
            case 2: {
                ServiceClient client = ((AppMeasurementDynamiteService) this.first).e.serviceClient();
                com.google.android.gms.internal.measurement.y0_2 callback = (com.google.android.gms.internal.measurement.y0_2) this.second;
                // Both checks run before the AppInfoTask is built and submitted.
                client.checkThread();
                client.checkReady();
                client.submit(new AppInfoTask(client, client.createAppInfo(false), callback));
                return;
            }
            default: {
                ServiceClient client = (ServiceClient) this.first;
                ServiceBinding service = client.service;
                MeasurementHost host = client.host;
                // Without a bound service the error is logged and nothing is sent or retried.
                if (service == null) {
                    EventLog log = host.log;
                    MeasurementHost.requireInitialized(log);
                    log.error.log("Failed to send measurementEnabled to service");
                    return;
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // afterServiceCall runs only after a successful send; a RemoteException skips
                    // it and is logged together with the exception.
                    h_2.i((zzp) this.second);
                    service.sendMeasurementEnabled((zzp) this.second);
                    ((ServiceClient) this.first).afterServiceCall();
                    return;
                } catch (RemoteException e) {
                    EventLog log = host.log;
                    MeasurementHost.requireInitialized(log);
                    log.error.logWithValue("Failed to send measurementEnabled to the service", e);
                }
            }
        }
    }
}
