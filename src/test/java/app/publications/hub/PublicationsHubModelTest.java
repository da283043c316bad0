/*
 * openHub opens the publications hub as the catalog tab does. For that call it turns off both the
 * app configuration's catalog switch and notifications, then puts both back. It finds the
 * PublicationsFragment among the child fragments of the main router's top fragment. The first test
 * checks that the hub's view model received the core component's configuration and a
 * DefaultFeaturedContentRepository. The second forces the hotspotBanner feature on and pushes
 * statuses into the manager's statusSubject, reading showHotspotBanner after each. Both tests tear
 * the activity down at the end, and the second restores the flag and the prior status.
 */
package app.publications.hub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import app.di4.AppComponentImpl;
import app.di4.AppContainer;
import events.EventRegistry;
import app.hotspot.HotSpotStatusModel;
import app.nav.AppNavigator;
import app.publications2.PublicationsFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import featured2.DefaultFeaturedContentRepository;

/** The publications hub's model: built by UiComponentsFactory, and following the hotspot status through ResetSelectionAndRefresh. */
@RunWith(RobolectricTestRunner.class)
public class PublicationsHubModelTest {

    /** Opens the hub as the catalog tab does in editions without the new catalog. */
    private static PublicationsFragment openHub(MainActivity activity) {
        // Binding requests for DownloadService get the binder of a service created here, so the
        // hub's binding connects within the test.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        // the user has notifications off (else the hub first asks for them)
        NotificationManager manager = (NotificationManager) ((AppComponentImpl) EventRegistry.component)
                .getStringResolver().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Both values are saved before they change, so finally can put them back.
        boolean catalogEnabled = AppContainer.instance().getAppConfiguration().catalog.enabled;
        boolean notificationsEnabled = manager.areNotificationsEnabled();
        // With the catalog switch off, openPublicationsCatalog shows the hub.
        AppContainer.instance().getAppConfiguration().catalog.enabled = false;
        notifications.setNotificationsEnabled(false);
        // The configuration is app-wide and outlives the test. The finally block puts both values
        // back even when opening fails.
        try {
            AppNavigator.Companion.from(activity).openPublicationsCatalog(activity.getMainRouter(), null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppContainer.instance().getAppConfiguration().catalog.enabled = catalogEnabled;
            notifications.setNotificationsEnabled(notificationsEnabled);
        }
        PublicationsFragment hub = null;
        // The hub is a child of the main router's top fragment. If several children match, the
        // last one is kept.
        for (Fragment f : activity.findLastMainFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof PublicationsFragment) hub = (PublicationsFragment) f;
        }
        assertNotNull(hub);
        return hub;
    }

    @Test
    public void hubModelIsBuiltFromTheGraphsProviders() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PublicationsFragment hub = openHub(activity);
        // UiComponentsFactory hands the model the screen graph's configuration and featured content repository
        app.di4.ScreenCoreComponent graph = ((AppComponentImpl) EventRegistry.component).getCoreComponent();
        // assertSame requires the model to hold the graph's own configuration object, not an equal
        // copy.
        assertSame(graph.appConfiguration(), hub.viewModel.getAppConfig());
        assertTrue(hub.viewModel.getFeaturedContentRepository() instanceof DefaultFeaturedContentRepository);
        // The activity is destroyed so the next test starts without it.
        controller.pause().stop().destroy();
    }

    @Test
    public void hotspotStatusShowsAndHidesTheLocalServicesBanner() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PublicationsFragment hub = openHub(activity);
        // The flag and the current status are saved first. getValue may be null when no status was
        // set, which the finally block checks.
        boolean hotspotBanner = hub.viewModel.getAppConfig().features.hotspotBanner;
        Pair<HotSpotStatusModel, Boolean> status = AppContainer.instance().getMirovikManager().statusSubject.getValue();
        // This is the graph's shared configuration object, so the change reaches the hub's model
        // and must be undone in finally.
        hub.viewModel.getAppConfig().features.hotspotBanner = true;
        try {
            // the hotspot manager reports: outside any hotspot
            AppContainer.instance().getMirovikManager().statusSubject.accept(new Pair<>(new HotSpotStatusModel(0), true));
            // Runs work delivered to the main thread, so the model has taken the status before the
            // banner is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hub.viewModel.getShowHotspotBanner());
            // inside an active hotspot the banner goes
            AppContainer.instance().getMirovikManager().statusSubject.accept(new Pair<>(new HotSpotStatusModel(1), true));
            shadowOf(Looper.getMainLooper()).idle();
            // Status 1 must hide the banner that status 0 showed, so the model follows each new
            // status rather than only the first.
            assertFalse(hub.viewModel.getShowHotspotBanner());
        } finally {
            hub.viewModel.getAppConfig().features.hotspotBanner = hotspotBanner;
            // the app-wide hotspot status as it was
            if (status != null) AppContainer.instance().getMirovikManager().statusSubject.accept(status);
            // the hub's model lets go of the hotspot manager with the screen
            controller.pause().stop().destroy();
        }
    }
}
