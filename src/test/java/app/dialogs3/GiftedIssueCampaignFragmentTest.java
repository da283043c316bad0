/*
 * Feeds a campaign-landing deep link with id "-1" to the navigation controller, then checks that
 * the top fragment on the dialog router is GiftedIssueCampaignFragment. The campaign is filled in
 * later, not during the deep link call, so the test polls before checking the loaded campaign id.
 */
package app.dialogs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The campaign deep link shows the gift campaign, which loads its promo (id -1: the built-in sample). */
@RunWith(RobolectricTestRunner.class)
public class GiftedIssueCampaignFragmentTest {

    @Test
    public void campaignLinkLoadsPromo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.getNavigationController2().handleDeepLink(
                activity.getMainRouter(), activity.getDialogRouter(), new DeepLinkItem.CampaignLanding("-1"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getDialogRouter().fragments();
        assertTrue(shown.get(shown.size() - 1) instanceof GiftedIssueCampaignFragment);
        GiftedIssueCampaignFragment campaign = (GiftedIssueCampaignFragment) shown.get(shown.size() - 1);
        // Polls up to 50 times, 100 ms apart (about 5 s in all), idling the main looper each round
        // so a result posted back to it gets delivered. If campaign is still null afterwards, the
        // final assert throws a NullPointerException.
        for (int i = 0; i < 50 && campaign.campaign == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("16815165", campaign.campaign.campaignId);
    }
}
