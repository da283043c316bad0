/*
 * Implements PaymentEvent.track by sending an HTTP request to the given URL through Firebase
 * Performance instrumentation. Cookies come from one process-wide CookieManager, and cookies set
 * by 2xx responses are stored there so later calls send them. I/O failures are logged and
 * swallowed, so track never throws them to the caller.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class CookieSyncer implements PaymentEvent {
    public static final CookieManager cookieManager = new CookieManager();

    @Override
    public final void track(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            CookieManager cookieManager = CookieSyncer.cookieManager;
            try {
                if (!cookieManager.getCookieStore().getCookies().isEmpty()) {
                    // The header is left out when the store is empty; otherwise the cookies are
                    // joined with ";" using each cookie's string form.
                    conn.setRequestProperty("Cookie",
                            TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
                }
                conn.connect();
                if (conn.getResponseCode() >= 200 &&
                        conn.getResponseCode() < 300) {
                    // Responses outside 200–299 leave the store unchanged; for each Set-Cookie
                    // header only the first parsed cookie is added, with a null URI.
                    List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
                    if (cookies != null) {
                        for (String cookie : cookies) {
                            cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                        }
                    }
                }
            } catch (IOException e) {
                logging.Logger.e(e);
            }
        } catch (IOException e) {
            logging.Logger.e(e);
        }
    }
}
