/*
 * Checks which mode and which flow fragment HomeFragment shows, depending on how it is reached:
 * the main screen, the news feed, a deep link, or the feed's edit-interests menu entry. open()
 * builds a fresh activity for each call and routes it. It then idles the main looper before
 * reading the last main fragment.
 */
package app.flow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import app.onboarding2.OnboardingFragment;
import app.talverex.ViewMode;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.MainActivity;
import homefeed.HomeFeedFragment;
import kotlin.jvm.functions.Function1;
import menu.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs "Home tab (smart flow)" / "Home feed list" and "Bookmarks feed": the router opens HomeFragment in its mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * true routes through openMainScreen and false through openNewsfeed; the tests expect
     * Bookmarks mode and TopNews mode for these.
     */
    private static HomeFragment open(boolean bookmarks) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator navigator = AppNavigator.Companion.from(activity);
        if (bookmarks) navigator.openMainScreen(activity.getMainRouter());
        else navigator.openNewsfeed(activity.getMainRouter(), "Bookmarks", "a1", false);
        // Runs the pending navigation so findLastMainFragment sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        return (HomeFragment) shown;
    }

    @Test
    public void newsfeedOpensTopNewsWithFeedList() {
        HomeFragment home = open(false);
        assertEquals(ViewMode.TopNews, home.getMode());
        assertTrue(home.getSmartFlow().findFlowFragment() instanceof HomeFeedFragment);
    }

    /** The feed's edit-interests menu entry asks the home screen's flow callbacks to edit the interests. */
    @Test
    @SuppressWarnings("unchecked")
    public void editInterestsMenuOpensInterestsEditor() {
        HomeFragment home = open(false);
        HomeFeedFragment feed = (HomeFeedFragment) home.getSmartFlow().findFlowFragment();
        String title = feed.getString(R.string.onboarding_edit_interests);
        // The listener of every menu item whose title matches is invoked with 0. Its type is
        // unchecked, which is why the test suppresses that warning.
        for (MenuItem2 item : feed.createMenuItems()) {
            if (title.equals(item.getTitle())) ((Function1<Integer, ?>) item.getListener()).invoke(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = ((MainActivity) home.requireActivity()).findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof OnboardingFragment);
        // The onboarding screen is told its edit-interests mode through its arguments.
        assertEquals("MODE_EDIT_INTERESTS", shown.requireArguments().getString("MODE_KEY"));
    }

    @Test
    public void newsFeedLinkOpensHome() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://app/news_feed"));
        // The link is handed to the activity when it is built, so it is handled during creation.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The resolver answers on the io scheduler, then on the main looper.
        for (int i = 0; i < 100 && !(activity.findLastMainFragment() instanceof HomeFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
    }

    @Test
    public void bookmarksTabOpensBookmarksMode() {
        HomeFragment home = open(true);
        assertEquals(ViewMode.Bookmarks, home.getMode());
        // The fragment's mode and the smart flow's current mode must both be Bookmarks.
        assertEquals(ViewMode.Bookmarks, home.getSmartFlow().getCurrentMode());
        Fragment feed = home.getSmartFlow().findFlowFragment();
        // A non-null view means the bookmarks fragment was created, not just added.
        assertTrue(String.valueOf(feed), feed instanceof BookmarksFragment && feed.getView() != null);
    }
}
