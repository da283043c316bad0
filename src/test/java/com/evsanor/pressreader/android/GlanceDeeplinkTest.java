/*
 * Takes a snapshot of shared state, chooses My Library as the start screen and stores issue 9003.
 * It then starts the main activity and delivers a new intent carrying the widget link as an extra.
 * The test polls the router fragment's top fragment until it has a cid argument, and tearDown
 * destroys the activity and runs the restore step.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.di4.AppContainer;
import app.ui4.MyLibraryFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A home-screen widget tap (extra glanceDeeplink) on the running main screen opens the linked stored issue. */
@RunWith(RobolectricTestRunner.class)
public class GlanceDeeplinkTest {
    private final Runnable restore = NewspaperViewTest.keepState();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        restore.run();
    }

    @Test
    public void widgetLinkOpensStoredIssue() throws InterruptedException {
        AppContainer.instance().getUserSettings().setUserStartActivity("MyLibrary", false);
        NewspaperViewTest.addIssue("9003");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent(main.get(), MainActivity.class)
                .putExtra("glanceDeeplink", "pressreader://app/open?cid=9003&date=20261216"));
        Fragment last = null;
        // Up to 100 rounds of a 20 ms sleep and a main-looper idle. The sleep gives work off the
        // main thread time to finish, and the loop ends once the top fragment carries a cid
        // argument.
        for (int i = 0; i < 100 && (last == null || last.getArguments() == null || last.getArguments().getString("cid") == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = main.get().getRouterFragment().fragments();
            last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        }
        assertEquals(MyLibraryFragment.class, last.getClass());
        assertEquals("9003", last.getArguments().getString("cid"));
    }
}
