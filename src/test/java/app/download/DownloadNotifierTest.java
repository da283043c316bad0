/*
 * Calls DownloadNotifier.showIssueReady for a bare library item and reads the notification back
 * from Robolectric's NotificationManager shadow. The notification is looked up with the issue
 * code's hashCode as its id. Its content PendingIntent must target NewspaperView and carry the
 * issue code under "issue_id".
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.NewspaperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.library.MyLibraryItem;

/** A downloaded issue posts one "issue ready" notification that opens the issue in the page reader. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {

    @Test
    public void issueReadyNotificationOpensIssue() {
        Context context = RuntimeEnvironment.getApplication();
        MyLibraryItem item = new MyLibraryItem();
        item.issueCode = "90012026121600000000001001";
        item.title = "Daily Test";

        DownloadNotifier.showIssueReady(context, item);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the id taken from the issue code, a second notice for the same issue replaces the
        // first instead of adding another.
        Notification posted = shadowOf(manager).getNotification(item.issueCode.hashCode());
        assertNotNull(posted);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NewspaperView.class.getName(), open.getComponent().getClassName());
        assertEquals(item.issueCode, open.getStringExtra("issue_id"));
        // After posting, the item's notificationEnabled flag must read false.
        assertFalse(item.notificationEnabled);
    }
}
