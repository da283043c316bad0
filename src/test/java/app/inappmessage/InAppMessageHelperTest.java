/*
 * Setting up MainActivity installs the app's listener on Braze's in-app message manager. The test
 * reads that listener back and feeds it slide-up messages whose targeted_device extra varies. It
 * then checks whether each message is shown at once or discarded.
 */
package app.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braze.models.inappmessage.InAppMessageSlideup;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.evsanor.pressreader.android.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Braze in-app listener the app installs shows only messages targeted at Android devices. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageHelperTest {

    /**
     * Builds a message whose only extra is targeted_device, set to the given string.
     */
    private static InAppMessageSlideup message(String targetedDevice) {
        InAppMessageSlideup message = new InAppMessageSlideup();
        message.setExtras(Collections.singletonMap("targeted_device", targetedDevice));
        return message;
    }

    @Test
    public void onlyAndroidTargetedMessagesAreDisplayed() {
        // The activity is set up first because the listener is read from the manager afterwards
        // and must already be the app's InAppMessageHelper.
        Robolectric.buildActivity(MainActivity.class).setup();
        IInAppMessageManagerListener listener = BrazeInAppMessageManager.getInstance().getInAppMessageManagerListener();
        assertTrue(listener instanceof InAppMessageHelper);

        // A comma-separated list counts when it contains Android anywhere, not only as its sole
        // entry.
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message("iOS, Android")));
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(message("iOS")));
        // A message with no extras at all is discarded, so a missing targeted_device counts as not
        // Android.
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(new InAppMessageSlideup()));
    }
}
