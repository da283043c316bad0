/*
 * Creates a service, parses a HomeFeedSection from JSON and opens it through
 * AppNavigator.openHomeFeedSection. It checks that a HomeFeedSectionFragment in Category mode is
 * shown and that its first child is a SectionFragment. That child's arguments must carry the
 * section id. The service is removed by name after the test.
 */
package app.article2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.flow2.SectionFragment;
import app.nav.AppNavigator;
import app.talverex.ViewMode;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Feed section": the router's openHomeFeedSection opens the section's flow in Category mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedSectionFragmentTest {

    /**
     * The service manager belongs to the app container and outlives the test, so the "svc" service
     * created below is removed by the same name.
     */
    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void routerOpensSectionFlow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        // type 1, id "s9" and name "Sport" as the section's JSON; only the id is checked below.
        HomeFeedSection section = new HomeFeedSection(new JsonParser().parse("{\"type\":1,\"id\":\"s9\",\"name\":\"Sport\"}").getAsJsonObject());
        AppNavigator.Companion.from(activity).openHomeFeedSection(activity.getMainRouter(), section);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof HomeFeedSectionFragment);
        HomeFeedSectionFragment flow = (HomeFeedSectionFragment) shown;
        assertEquals(ViewMode.Category, flow.getCurrentMode());
        // The section screen is the first child of the flow fragment, not a separate main
        // fragment.
        Fragment top = flow.getChildFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(top), top instanceof SectionFragment);
        // The section's id travels as the child's "arg_category" argument.
        assertEquals("s9", top.requireArguments().getString("arg_category"));
    }
}
