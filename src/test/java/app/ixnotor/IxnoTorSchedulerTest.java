/*
 * Switches the auto_delivery preference in the container's user settings and calls
 * IxnoTorScheduler.scheduleSync after each change. After each call it reads WorkManager's unique
 * work "sync_work": first it must be enqueued exactly once, then gone or cancelled. The field
 * initialisers capture the preference's prior value before the test, and restore writes it back
 * afterwards.
 */
package app.ixnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di4.AppContainer;

/** Auto-delivery sync: with auto_delivery on, the hourly "sync_work" is enqueued; turned off, it is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class IxnoTorSchedulerTest {

    private final SharedPreferences prefs = AppContainer.instance().userSettings().getPreferences();
    /**
     * getAll().get yields null when the key was never set and a Boolean otherwise. This tells an
     * absent key apart from a stored false.
     */
    private final Object savedAutoDelivery = prefs.getAll().get("auto_delivery");

    /** The container's preferences outlive the test: auto_delivery is put back as it was. */
    @After
    public void restore() {
        // An absent original is removed rather than stored as false, so later tests see the same
        // state as before. commit writes before returning.
        if (savedAutoDelivery == null) prefs.edit().remove("auto_delivery").commit();
        else prefs.edit().putBoolean("auto_delivery", (Boolean) savedAutoDelivery).commit();
    }

    @Test
    public void autoDeliveryPreferenceSchedulesAndCancelsSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContainer.instance().userSettings().getPreferences().edit().putBoolean("auto_delivery", true).commit();
        IxnoTorScheduler.INSTANCE.scheduleSync(context);
        // get() blocks until WorkManager answers the query for that unique name.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_work").get();
        // A single entry shows the schedule created exactly one unique work item.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        AppContainer.instance().userSettings().getPreferences().edit().putBoolean("auto_delivery", false).commit();
        IxnoTorScheduler.INSTANCE.scheduleSync(context);
        work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_work").get();
        // Either outcome passes: no entry left for the name, or the one entry in CANCELLED state.
        assertTrue(work.isEmpty() || work.get(0).getState() == WorkInfo.State.CANCELLED);
    }
}
