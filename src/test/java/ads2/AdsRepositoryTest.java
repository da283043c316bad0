/*
 * Writes a fixed ad configuration into the app-private file the repository reads, builds a
 * repository over it and checks the lookups by placement and position. repository() starts the
 * app, writes the file and sets the ads-disabled flag only around the constructor. The tests then
 * wait, either by a pause or by polling, before reading units. @After deletes the file so the next
 * test starts without it.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.di4.AppContainer;
import app.factories.AppConfiguration;
import com.evsanor.pressreader.android.MainActivity;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored ad configuration is read into units by placement and position. */
@RunWith(RobolectricTestRunner.class)
public class AdsRepositoryTest {

    /**
     * The first unit is placed under "Home" and the second under "home", and both are expected
     * under HOME, so placement matching ignores case. The sizes string is a comma list of WxH
     * pairs, expected as (320, 480) and (300, 250).
     */
    private static final String CONFIG = "{\"config\":["
            + "{\"placement\":\"Home\",\"position\":\"inline\",\"unitId\":\"inline-1\",\"inlinePosition\":3},"
            + "{\"placement\":\"home\",\"position\":\"top\",\"unitId\":\"top-1\"},"
            + "{\"placement\":\"article\",\"unitId\":\"int-1\",\"interstitialFirst\":1,\"interstitialBetween\":4,"
            + "\"interstitialPerSession\":2,\"interstitialSizes\":\"320x480,300x250\"}]}";

    /** The stored ad configuration goes again. */
    @After
    public void forget() {
        RuntimeEnvironment.getApplication().deleteFile("AdsRepository");
    }

    /**
     * The activity is set up first so the container exists; the file name must match the one
     * forget() deletes.
     */
    private static AdsRepository repository(boolean adsDisabled) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        try (OutputStream out = app.openFileOutput("AdsRepository", Context.MODE_PRIVATE)) {
            out.write(CONFIG.getBytes("UTF-8"));
        }
        AppContainer container = AppContainer.instance();
        AppConfiguration.Ads ads = container.appConfiguration().adsConfig();
        // Set only for construction; the finally puts it back so the shared configuration is not
        // left disabled for other tests, even if the constructor throws.
        ads.disabled = adsDisabled;
        try {
            return new AdsRepository(app, container.appConfiguration(), container.serviceManager());
        } finally {
            ads.disabled = false;
        }
    }

    @Test
    public void adsDisabledLoadsNothing() throws Exception {
        AdsRepository repository = repository(true);
        // An empty result gives nothing to poll for, so a fixed pause gives any loading time to
        // happen before checking that none did.
        Thread.sleep(500);
        assertEquals(0, repository.getInlineAds(ArticlePlacement.HOME).size());
        assertNull(repository.getBannerAd(ArticlePlacement.HOME, AdPosition.TOP));
    }

    @Test
    public void storedConfigGivesUnitsByPlacement() throws Exception {
        AdsRepository repository = repository(false);
        // Polls at most 100 times at 50 ms, about five seconds, until the HOME inline list fills;
        // if it never does, the assertions below fail.
        for (int i = 0; i < 100 && repository.getInlineAds(ArticlePlacement.HOME).isEmpty(); i++) Thread.sleep(50);

        List<AdUnit.InlineAd> inline = repository.getInlineAds(ArticlePlacement.HOME);
        assertEquals(1, inline.size());
        assertEquals("inline-1", inline.get(0).getUnitId());
        // inlinePosition 3 from the config comes through unchanged.
        assertEquals(3, inline.get(0).getInlinePosition());
        assertEquals("top-1", repository.getBannerAd(ArticlePlacement.HOME, AdPosition.TOP).getUnitId());
        // The article entry has no position field yet is found under INTERSTITIAL; the cast fails
        // if it is built as any other unit type.
        AdUnit.InterstitialAd interstitial = (AdUnit.InterstitialAd) repository.getAd(ArticlePlacement.ARTICLE, AdPosition.INTERSTITIAL);
        assertEquals(4, interstitial.getInterstitialBetween());
        assertEquals(Arrays.asList(new Pair<>(320, 480), new Pair<>(300, 250)), interstitial.getInterstitialSizes());
    }
}
