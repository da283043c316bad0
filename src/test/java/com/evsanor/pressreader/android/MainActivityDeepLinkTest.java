package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.di4.AppContainer;
import app.ui4.MyLibraryFragment;

/**
 * Deep-link intake of the started MainActivity: an app link of an issue in My Library. The intake
 * opens the user's start screen first (My Library, chosen in the startup panel, with an issue stored).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkTest {
    private final Runnable restore = NewspaperViewTest.keepState();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppContainer.instance().getUserSettings().setUserStartActivity("MyLibrary", false);
        NewspaperViewTest.addIssue("9002");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy(); // a live activity keeps the app "started" for later tests
        restore.run();
    }

    @Test
    public void issueLinkOfStoredIssueOpensMyLibrary() throws InterruptedException {
        // an app link as the Branch callback and NotificationEventHandler hand it in
        main.get().handleIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://app/open?cid=9002&date=20261216")));
        Fragment last = null;
        for (int i = 0; i < 100 && (last == null || last.getArguments().getString("cid") == null); i++) {
            Thread.sleep(20); // the resolver answers on a worker thread, the intake on the main looper
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = main.get().getRouterFragment().fragments();
            last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        }
        assertEquals(MyLibraryFragment.class, last.getClass());
        assertEquals("9002", last.getArguments().getString("cid"));
        assertEquals("20261216", last.getArguments().getString("date"));
    }
}
