/*
 * Constructs TextViewDialog directly on a Robolectric activity and inspects its WebView through
 * the shadow. The first test passes no issue and checks the last loaded URL, the JavaScript
 * interface registered as jwindow, and that showing the dialog attaches the WebView. The second
 * test builds a library item with an IssueLayout, sends the ready command through that same
 * interface, and reads the script the dialog evaluates in response. @After removes the svc service
 * each test creates.
 */
package app.textview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.library.MyLibraryItem;
import app.reader2.IssueLayout;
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
        // The URL is the assertion message, so a failure shows what was loaded; only its scheme
        // and its ending are fixed, not the folder.
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/popups.html?systemName=Android"));
        assertTrue(web.getJavascriptInterface("jwindow") instanceof TextViewDialog.JsBridge);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.webView.getParent());
    }

    /** The page's "ready" hands the issue to the page; its smart version is the layout version the activation gave. */
    @Test
    public void readyInitsIssueWithLayoutVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service service = Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        MyLibraryItem item = new MyLibraryItem();
        item.issueCode = "1234" + "20240105" + "00000000001001";
        item.pageCount = 24;
        // 3 is the only value of 3 set on the item, and it is the smartVersion the script must
        // carry.
        item.issueNumber = 3;
        item.articleStore = new IssueLayout(item);
        TextViewDialog dialog = new TextViewDialog(activity, item, service);
        // Drained first so work posted by the constructor has run before the ready command
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextViewDialog.JsBridge) shadowOf(dialog.webView).getJavascriptInterface("jwindow")).call("cmd=ready");
        // Runs only the next queued task, which the assertion expects to be the evaluation of the
        // init script.
        shadowOf(Looper.getMainLooper()).runOneTask();
        String script = shadowOf(dialog.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("TextViewAPI.InitIssue(") && script.contains("\"smartVersion\":3"));
    }
}
