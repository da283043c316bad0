package app.publications2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Local store hub": with no online service the router's openPublicationsCatalog shows the local store hub. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreHubFragmentTest {

    @Test
    public void catalogWithoutOnlineServiceIsLocalStoreHub() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric binds services with no binder: the download service's own messenger binder is handed to its clients.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        AppNavigator.Companion.from(activity).openPublicationsCatalog(activity.getMainRouter(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof LocalStoreHubFragment);
        assertNotNull(((LocalStoreHubFragment) shown).viewModel);
        assertNotNull(shown.getView());
    }
}
