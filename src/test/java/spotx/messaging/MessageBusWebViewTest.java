/*
 * Builds the bus on a real MainActivity and checks both directions through Robolectric's WebView
 * shadow. A dispatched Message2 must come out as one evaluated sendJson script carrying its tag,
 * the sender and its payload keys. Registering a receiver must announce the tag to the page. After
 * that, strings posted through the JavaScript interface must reach only the receivers of their
 * tag. The main looper is idled before each script is read.
 */
package spotx.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.SdkContext;
import com.evsanor.pressreader.android.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The ad SDK bridge: native messages go to the page as sendJson scripts, page messages reach the receivers of their tag. */
@RunWith(RobolectricTestRunner.class)
public class MessageBusWebViewTest {

    @Test
    public void messagesCrossTheBridgeBothWays() throws Exception {
        MessageBusWebView bus = new MessageBusWebView(new SdkContext(Robolectric.buildActivity(MainActivity.class).setup().get()));
        ShadowWebView web = shadowOf(bus.webView);

        HashMap<String, Object> payload = new HashMap<>();
        payload.put("volume", "0.5");
        bus.dispatch(new Message2("SetVolume", payload));
        shadowOf(Looper.getMainLooper()).idle();
        String script = web.getLastEvaluatedJavascript();
        String prefix = "window.MessageBus.sendJson(";
        assertEquals(prefix, script.substring(0, prefix.length()));
        // Cuts off the prefix and the final two characters, the closing ");", leaving only the
        // JSON argument.
        JSONObject sent = new JSONObject(script.substring(prefix.length(), script.length() - 2));
        assertEquals("SetVolume", sent.getString("TAG"));
        // The sender field is added by the bus, and payload keys sit beside TAG at the top level.
        assertEquals("SDK", sent.getString("sender"));
        assertEquals("0.5", sent.getString("volume"));

        List<Message2> received = new ArrayList<>();
        bus.registerReceiver("AdEvent", received::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.MessageBus.addNativeReceiver(\"AdEvent\");", web.getLastEvaluatedJavascript());
        // This is the object the page calls, found under the name the bus registered it with.
        MessageBusWebView.MessageReceiver page = (MessageBusWebView.MessageReceiver) web.getJavascriptInterface("SpotXMessageBus");
        page.postMessageString("{\"TAG\":\"AdEvent\",\"id\":\"7\",\"type\":\"start\"}");
        // No receiver is registered for Other, so the list stays at the single AdEvent message.
        page.postMessageString("{\"TAG\":\"Other\",\"id\":\"8\"}");
        assertEquals(1, received.size());
        assertEquals("start", received.get(0).getString("type"));
    }
}
