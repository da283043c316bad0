/*
 * WebViewClient for the dialog's page. When a page finishes loading, it calls the page's
 * JavaScript ResourceManager.init with a normalized device language code; URL loading keeps the
 * default behaviour.
 */
package app.ui2;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import catalog.Language;

public final class ResourceWebViewClient extends WebViewClient
{
    public final WebViewDialog owner;

    public ResourceWebViewClient(WebViewDialog owner)
    {
        this.owner = owner;
    }

    // Initializes the page's resources with the device language
    @Override
    public void onPageFinished(WebView view, String url)
    {
        // The language is cut to two letters and defaults to "en" when empty. Chinese is the
        // exception: it takes the full locale string, such as "zh_TW", so the regional variant
        // reaches normalizeLanguageCode.
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language))
        {
            language = "en";
        } else if (language.length() > 2)
        {
            language = language.substring(0, 2);
        }

        if (language.equals("zh"))
        {
            language = Locale.getDefault().toString();
        }

        String jsCommand = "ResourceManager.init" + "('" +
                Language.normalizeLanguageCode(language) + "')";
        // The script runs in the dialog's own WebView, fetched from the owner rather than taken
        // from the view argument.
        WebView webView = owner.getWebView();
        webView.evaluateJavascript(jsCommand, null);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
