/*
 * Starts the main activity, hands the navigation controller a web-page deep link item for a
 * packaged asset page, and checks the top fragment on the dialog router. That fragment should be
 * the web viewer whose WebView last loaded the same URL.
 */
package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.WebViewerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The open-web-page deep link item shows the page viewer on the dialog router, loading the link's URL. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerFragmentTest {

    @Test
    public void webPageDeepLinkLoadsUrl() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "file:///android_asset/help.html";
        MainActivity.getNavigationController2().handleDeepLink(
                activity.getMainRouter(), activity.getDialogRouter(), new DeepLinkItem.WebPage(url));
        // The fragment transaction is posted to the main looper. Without idling it, the dialog
        // router would not yet hold the viewer.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getDialogRouter().fragments();
        Fragment viewer = shown.get(shown.size() - 1);
        assertTrue(viewer instanceof WebViewerFragment);
        WebViewerLayout layout = viewer.requireView().findViewById(R.id.webview);
        // The shadow WebView records the last URL given to loadUrl, so the check needs no real
        // page load.
        assertEquals(url, shadowOf(layout.getWebView()).getLastLoadedUrl());
    }
}
