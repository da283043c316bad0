package com.evsanor.pressreader.android.core.mirovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import app.dralalia.MirovikManager;
import app.di4.AppContainer;
import app.hotspot.HotSpotStatusModel;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotspot button on a screen follows the status the hotspot manager publishes: shown for a hotspot, hidden for none. */
@RunWith(RobolectricTestRunner.class)
public class HotSpotFloatingButtonTest {

    @Test
    public void buttonFollowsPublishedHotspotStatus() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MirovikManager manager = AppContainer.instance().getLocaleProvider();
        HotSpotFloatingButton button = new HotSpotFloatingButton(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(button); // attached as fragment_publications lays it out
        Pair<HotSpotStatusModel, Boolean> status = manager.statusSubject.getValue();
        try {
            // what the manager publishes once the server reports an active hotspot
            manager.statusSubject.accept(new Pair<>(new HotSpotStatusModel(1), true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, button.getVisibility());
            assertNotNull(button.getDrawable());
            manager.statusSubject.accept(new Pair<>(new HotSpotStatusModel(0), false));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, button.getVisibility());
        } finally {
            content.removeView(button);
            // the app-wide hotspot status as it was
            if (status != null) manager.statusSubject.accept(status);
        }
    }
}
