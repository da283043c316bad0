package app.di4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import logging.Logger;

/** An uncaught crash is logged, then handed to the previous default handler, which is put back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportingHandlerTest {

    @Test
    public void crashIsLoggedThenHandedToPreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, e) -> handed.add(e);
        RuntimeException crash = new RuntimeException("boom-in-test");
        // A logcat tree, so the line reaches logcat also where an earlier test's app start planted its file tree.
        Logger.plant(new Logger.Tree());
        try {
            // Installed the way AppContainer's init does.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportingHandler(previous));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Collections.singletonList(crash), handed);
            assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
            assertTrue(ShadowLog.getLogs().stream()
                    .anyMatch(l -> l.type == Log.ERROR && l.msg.contains("UncaughtException") && l.msg.contains("boom-in-test")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
