/*
 * Runnable whose kind selects one of three jobs. Kinds 0 and 1 log the fixed result b_2.l through
 * the account state, then hand it to a purchases listener or an acknowledge callback. Any other
 * kind, as set by the second constructor, checks that it is on the worker thread, builds and
 * attaches the upload manager's components, then prepares storage, records a start time and
 * finishes startup.
 */
package app.billing.tasks;

import app.equivalence.h_2;
import measurement.ConfigHolder;
import measurement.ConfigSource;
import measurement.EventLog;
import measurement.HelperComponent;
import measurement.JobComponent;
import measurement.LongPreference;
import measurement.QueueComponent;
import measurement.ReporterComponent;
import measurement.SessionComponent;
import measurement.SettingsComponent;
import measurement.StorageComponent;
import measurement.UploadManager;
import measurement.UploadSetup;
import timing.WallClock;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    // kind 0 and 1 report a timed-out billing call; kind 2 sets up the upload components.

    public StartupTask(AccountState target, Object payload, int kind) {
        // Here kind must be 0 or 1, with payload a PurchasesUpdateEmitter or an
        // AcknowledgePurchaseCallback to match; any other kind takes the setup branch and fails
        // casting payload to UploadManager.
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always kind 2, so run takes the setup branch on the manager passed as payload.
     */
    public StartupTask(UploadManager payload, UploadSetup target) {
        this.kind = 2;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                app.billing.tasks.AccountState client = (app.billing.tasks.AccountState) target;
                io.PurchasesUpdateEmitter listener = (io.PurchasesUpdateEmitter) payload;
                client.getClass();
                com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.l;
                // Kind 0 logs with 24 and 9 and kind 1 with 24 and 3; each passes the same fixed
                // result to its callback only after logging.
                client.logResult(24, 9, result);
                com.google.android.gms.internal.play_billing.r0_2 emptyList = com.google.android.gms.internal.play_billing.u0_2.c;
                listener.onPurchasesUpdated(result, com.google.android.gms.internal.play_billing.n1_2.f);
                return;
            }
            case 1: {
                app.billing.tasks.AccountState client = (app.billing.tasks.AccountState) target;
                io.AcknowledgePurchaseCallback callback = (io.AcknowledgePurchaseCallback) payload;
                client.getClass();
                com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.l;
                client.logResult(24, 3, result);
                callback.onAcknowledgeResult(result);
                return;
            }
            default: {
                UploadManager payload = (UploadManager) this.payload;
                payload.scheduler().checkOnWorkerThread();
                // Components are created in the order helper, storage, settings, jobs, sessions,
                // queue, reporter, and each one with initialize() is stored on the manager only
                // after that call returns; the config source is attached to the holder before
                // settings is created.
                payload.helper = new HelperComponent(payload);
                StorageComponent storage = new StorageComponent(payload);
                storage.initialize();
                payload.storage = storage;
                ConfigHolder configHolder = payload.configHolder();
                ConfigSource config = payload.configSource;
                h_2.i(config);
                configHolder.source = config;
                SettingsComponent settings = new SettingsComponent(payload);
                settings.initialize();
                payload.settings = settings;
                JobComponent jobManager = new JobComponent(payload);
                jobManager.initialize();
                payload.jobs = jobManager;
                SessionComponent sessions = new SessionComponent(payload);
                sessions.initialize();
                payload.sessions = sessions;
                QueueComponent backgroundQueue = new QueueComponent(payload);
                backgroundQueue.initialize();
                payload.queue = backgroundQueue;
                payload.reporter = new ReporterComponent(payload);
                // A count mismatch is only logged: with 4 of 5 counted, the error carries 4 and 5,
                // and startup still goes on to set initialized.
                if (payload.initializedCount != payload.expectedCount) {
                    EventLog logger = payload.logger();
                    Integer arg1 = payload.initializedCount;
                    Integer arg2 = payload.expectedCount;
                    logger.error.logWithValues(arg1, arg2, "Not all upload components initialized");
                }
                payload.initialized = true;
                payload.scheduler().checkOnWorkerThread();
                StorageComponent storageComponent = payload.storage;
                UploadManager.checkComponent(storageComponent);
                storageComponent.prepare();
                // A zero start time is filled with the current wall-clock milliseconds; a nonzero
                // one is never overwritten here.
                if (payload.settings.startTime.get() == 0) {
                    LongPreference startTime = payload.settings.startTime;
                    ((WallClock) payload.clock()).getClass();
                    startTime.set(System.currentTimeMillis());
                }
                // Runs last, after initialized is set and storage is prepared.
                payload.finishStartup();
            }
        }
    }
}
