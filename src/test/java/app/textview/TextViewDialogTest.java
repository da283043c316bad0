package app.textview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job "Web smart-flow dialog": the dialog loads the local popups page with the JS bridge, as search and hotspot popups open it. */
@RunWith(RobolectricTestRunner.class)
public class TextViewDialogTest {

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void loadsPopupsPageWithBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service service = Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        TextViewDialog dialog = new TextViewDialog(activity, null, service);
        ShadowWebView web = shadowOf(dialog.webView);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/popups.html?systemName=Android"));
        assertTrue(web.getJavascriptInterface("jwindow") instanceof TextViewDialog.JsBridge);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.webView.getParent());
    }
}
