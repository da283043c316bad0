/*
 * Hosts OnboardingFinishedFragment in a plain FragmentActivity themed with the app theme, adding
 * it on the back stack over the content view. It then clicks got_it_button and checks that the
 * fragment is gone while the activity keeps running.
 */
package app.onboarding;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.hc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** "Got it" on the all-set banner closes the banner through back, leaving the screen beneath open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnboardingFinishedFragmentTest {

    @Test
    public void gotItClosesBanner() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, so it is in place when the activity and the fragment
        // inflate their views.
        controller.get().setTheme(R.style.Theme_Pressreader);
        FragmentActivity activity = controller.setup().get();
        OnboardingFinishedFragment banner = new OnboardingFinishedFragment();
        // Added on a back stack, as RouterFragment.addChildFragment does for the router.
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack(null).add(android.R.id.content, banner).commit();
        // Runs the commit, so requireView below finds the fragment's view.
        shadowOf(Looper.getMainLooper()).idle();

        banner.requireView().findViewById(R.id.got_it_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment being removed shows the back stack entry was popped.
        assertFalse(banner.isAdded());
        // The back press was taken by the fragment back stack, so the activity itself is not
        // finishing.
        assertFalse(activity.isFinishing());
    }
}
