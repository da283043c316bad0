/*
 * Signs in a service, binds the download service, grants the notification permission, then opens
 * the new-order route with the tablet layout on. It checks that the details screen shows for cid
 * "1001" and has a view. The tablet flag's earlier value is saved and put back in a finally block.
 * After each test, signOut removes the service.
 */
package app.publications2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.factories.AppConfiguration;
import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Publication details": openNewOrder with the tablet order layout shows the publication details. */
@RunWith(RobolectricTestRunner.class)
public class PublicationDetailsFragmentTest {

    @After
    public void signOut() {
        // Removes the "svc" service created by the test so it does not stay signed in for later
        // tests.
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void routerOpensPublicationDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The details read the signed-in service's latest issues.
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        // Runs the work the sign-in posted before the screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        // Notifications already allowed: the screen asks for no permission (its onboarding dialog would replace it).
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        AppNavigator navigator = AppNavigator.Companion.from(activity);
        AppConfiguration.NewOrder newOrder = navigator.getAppConfig().newOrder;
        // The earlier value is kept so the shared configuration returns to it after the
        // navigation.
        boolean tabletLayout = newOrder.useTabletLayout;
        newOrder.useTabletLayout = true;
        try {
            navigator.openNewOrderSimple(activity.getMainRouter(), "1001", null, "20240105", -1);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the saved value even if the navigation throws.
            newOrder.useTabletLayout = tabletLayout;
        }
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof PublicationDetailsFragment);
        PublicationDetailsFragment details = (PublicationDetailsFragment) shown;
        // The view model carries the cid passed to openNewOrderSimple.
        assertEquals("1001", details.viewModel.getCid());
        assertNotNull(shown.getView());
    }
}
