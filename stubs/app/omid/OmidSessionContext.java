// Stand-in for the IAB Open Measurement SDK session context (the SDK is not served by a public registry).
package app.omid;

import android.webkit.WebView;

/** What a measured ad session runs in: the partner, the web view showing the ad and its content type. */
public final class OmidSessionContext {
    public final OmidPartner partner;
    public final WebView webView;
    public final OmidContentType contentType;

    public OmidSessionContext(OmidPartner partner, WebView webView, OmidContentType contentType) {
        this.partner = partner;
        this.webView = webView;
        this.contentType = contentType;
    }
}
