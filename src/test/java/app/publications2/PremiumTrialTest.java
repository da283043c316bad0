/*
 * Opens the publications catalog in MainActivity with the new catalog turned off and notifications
 * disabled. It then finds the PublicationsFragment among the child fragments of the top screen and
 * passes it an eligibility answer read by TrialEligibilityParser. It expects the dialog shown in
 * this activity to carry the unlimited-access text. Both global settings are saved first, changed
 * only around the navigation and put back in a finally block. dialogOf tells this activity's
 * dialog apart by walking each dialog's context chain.
 */
package app.publications2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.di4.AppComponentImpl;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import events.EventRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Premium trial link in the catalog hub: the server's eligibility answer, read by its parser, decides what the hub shows. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTrialTest {

    @Test
    public void eligibleAnswerTellsUserOfUnlimitedAccess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric binds services with no binder, so the download service's own binder is
        // handed to its clients.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        // editions without the new catalog show the hub that reads trial links; the user has notifications off
        NotificationManager manager = (NotificationManager) ((AppComponentImpl) EventRegistry.component)
                .getStringResolver().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // The original values are kept so the finally block can restore the shared configuration
        // and notification state.
        boolean catalogEnabled = AppContainer.instance().getAppConfiguration().catalog.enabled;
        boolean notificationsEnabled = manager.areNotificationsEnabled();
        AppContainer.instance().getAppConfiguration().catalog.enabled = false;
        notifications.setNotificationsEnabled(false);
        // The finally block restores both settings even if the navigation throws.
        try {
            AppNavigator.Companion.from(activity).openPublicationsCatalog(activity.getMainRouter(), null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppContainer.instance().getAppConfiguration().catalog.enabled = catalogEnabled;
            notifications.setNotificationsEnabled(notificationsEnabled);
        }
        // If several children match, the last one wins. If none matches, hub stays null and the
        // call on it below throws.
        PublicationsFragment hub = null;
        for (Fragment f : activity.findLastMainFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof PublicationsFragment) hub = (PublicationsFragment) f;
        }
        // the answer shape of subscriptions/trial/eligibility, handed on as PublicationsFragment does
        JsonElement answer = new Gson().fromJson("{\"isEligible\":true,\"notEligibleReason\":0}", JsonElement.class);
        // The answer has isEligible true, so the parsed response must report eligible.
        TrialEligibilityResponse response = TrialEligibilityParser.INSTANCE.parse(null, answer);
        assertTrue(response.eligible);
        hub.viewModel.onTrialEligibility("premiumtrial-try", response);
        // Lets the view model's posted work show its dialog before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.evsanor.pressreader.android.hc.R.string.trial_error_eligibility_unlimited),
                ((TextView) dialogOf(activity).findViewById(android.R.id.message)).getText().toString());
    }

    /** The latest dialog of this activity (another test's background work can show one in its own activity meanwhile). */
    private static Dialog dialogOf(Activity activity) {
        // Each match overwrites found, so the last match in the shown order is returned. The
        // result is null when no dialog belongs to the activity.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Unwraps ContextWrapper base contexts one by one. The loop ends when it reaches a
            // context that is not a wrapper, whose next step is null.
            for (Context c = dialog.getContext(); c != null; c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null) {
                if (c == activity) found = dialog;
            }
        }
        return found;
    }
}
