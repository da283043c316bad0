/*
 * Bridges native code and a script message bus running in a WebView. The constructor builds the
 * WebView on the context's activity, enables JavaScript, loads a fixed runtime page and registers
 * two script interfaces. One parses incoming JSON messages and hands each to the listeners stored
 * under its tag in the shared listeners map; the other forwards log text. For outgoing traffic,
 * dispatch and the receiver methods build short script calls and post them to the main looper,
 * because WebView methods must run on the UI thread.
 */
package spotx.messaging;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import logging.Logger;
import app.util.SdkContext;
import web.ChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBusWebView extends MessageBus {
    public static final int LOG_LEVEL = 0;
    public final WebView webView;
    public boolean ready;
    public final String userAgent;

    public MessageBusWebView(SdkContext context) {
        WebView webView = new WebView((Activity) context.activity);
        this.webView = webView;
        this.ready = false;
        webView.setWebChromeClient(new ChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkLoads(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
        webView.getSettings().setMixedContentMode(0);
        webView.setWebViewClient(new SdkWebViewClient(this));
        // resumeTimers acts on every WebView in the process, not just this one.
        webView.resumeTimers();
        webView.loadUrl("https://cdn.spotxcdn.com/mobile/sdk/v4/native/SPXWebViewRuntime.html", new HashMap());
        webView.addJavascriptInterface(new MessageReceiver(), "SpotXMessageBus");
        webView.addJavascriptInterface(new LogBridge(), "SpotXLog");
        this.userAgent = settings.getUserAgentString();
    }

    public static ArrayList getObservers(MessageBusWebView bus) {
        return bus.mObservers;
    }

    public static ArrayList getObserverList(MessageBusWebView bus) {
        return bus.mObservers;
    }

    @Override
    public final void dispatch(Message2 message2) {
        // When replies are expected, receivers are registered before sending: one for
        // StatusMessage and one for each expected response type, all filtered to the recipient
        // "Message_" plus the message id. Each listener is given the same list of created
        // receivers.
        if (message2.responses.size() > 0) {
            String str = "Message_" + message2.messageId;
            ArrayList arrayList = new ArrayList();
            arrayList.add(addNativeReceiver("StatusMessage", str, new ErrorResponseListener(this, message2, arrayList)));
            Iterator<Message2.MessageFuture> it = message2.responses.iterator();
            while (it.hasNext()) {
                Message2.MessageFuture next = it.next();
                arrayList.add(addNativeReceiver(next.messageType, str, new ResponseListener(this, next, arrayList)));
            }
        }
        try {
            // The message JSON becomes the script call's argument. Serialization happens on the
            // calling thread, and only the evaluation is posted.
            final String format = String.format(Locale.US, "window.MessageBus.sendJson(%s);", message2.toJson().toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    MessageBusWebView.this.webView.evaluateJavascript(format, new SendJsonCallback());
                }
            });
        } catch (JSONException unused) {
            // a message that cannot be serialized is not sent
        }
    }

    public final void registerReceiver(String str, MessageListener messageListener) {
        // Listeners for a tag build up in one list created on first use. Each call also asks the
        // page to forward that tag, so registering a tag twice sends the request twice.
        ArrayList<MessageListener> arrayList = this.listeners.get(str);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            this.listeners.put(str, arrayList);
        }
        arrayList.add(messageListener);
        // JSONObject.quote escapes the tag into a quoted string, so quotes or backslashes in the
        // tag stay inside the string literal.
        final String format = String.format(Locale.US, "window.MessageBus.addNativeReceiver(%s);", JSONObject.quote(str));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                MessageBusWebView.this.webView.evaluateJavascript(format, new NativeReceiverCallback());
            }
        });
    }

    public final RecipientFilterListener addNativeReceiver(String str, String str2, MessageListener messageListener) {
        // The listener is wrapped with the recipient id, and the wrapper, not the original, is
        // stored and returned; dispatch collects these wrappers.
        RecipientFilterListener recipientFilterListener = new RecipientFilterListener(str2, messageListener);
        ArrayList<MessageListener> arrayList = this.listeners.get(str);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            this.listeners.put(str, arrayList);
        }
        arrayList.add(recipientFilterListener);
        final String format = String.format(Locale.US, "window.MessageBus.addNativeReceiver(%s, %s, true);", JSONObject.quote(str), JSONObject.quote(str2));
        new Handler(Looper.getMainLooper()).post(new EvaluateRunnable(this, format));
        return recipientFilterListener;
    }

    public final class MessageReceiver {
        public MessageReceiver() {
        }

        @JavascriptInterface
        public void postMessageString(String str) {
            try {
                Message2 message2 = new Message2(new JSONObject(str));
                // Script interface methods are called on a WebView background thread, not the main
                // thread.
                ArrayList<MessageListener> arrayList = MessageBusWebView.this.listeners.get(message2.tag);
                if (arrayList != null) {
                    // Iterates over a copy, so a listener that adds listeners for this tag during
                    // onMessage does not cause ConcurrentModificationException.
                    ArrayList<MessageListener> arrayList2 = new ArrayList(arrayList);
                    for (MessageListener messageListener : arrayList2) {
                        messageListener.onMessage(message2);
                    }
                }
            } catch (JSONException unused) {
                // malformed messages from the page are ignored
            }
        }
    }

    public final class LogBridge {
        public LogBridge() {
        }

        @JavascriptInterface
        public void postMessage(String str) {
            int level = MessageBusWebView.LOG_LEVEL;
            // Every page log line goes to Logger under the tag "j".
            Logger.log("j", str);
        }
    }
}
