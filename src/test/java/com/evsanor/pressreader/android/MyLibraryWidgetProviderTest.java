/*
 * Starts MainActivity once and clears the record of started activities. A new widget provider then
 * receives an intent whose action is only ".OPEN", and the test checks that the next started
 * activity is MainActivity.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's open tap with no openable issue opens the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryWidgetProviderTest {

    @Test
    public void openWithoutIssueStartsMainActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the intent read below comes from the widget and not from the activity setup.
        shadowOf(app).clearNextStartedActivities();

        new MyLibraryWidgetProvider().onReceive(app, new Intent(".OPEN"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
