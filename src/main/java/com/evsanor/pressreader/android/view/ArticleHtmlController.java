/*
 * Runs an HTML article reader inside a WebView for one library item's issue layout and links Java
 * with the page's JavaScript. The constructor may open a PDF document controller, starts a
 * low-priority daemon thread that pre-renders article image crops into the cache directory, sets
 * up the WebView, shows a page thumbnail in the slider preview and listens for connectivity
 * changes. invokeStartLoad builds table-of-contents JSON into the shared PagesParams under its
 * lock, then loads the HTML document. The page calls back through the "jwindow" interface with
 * "call?cmd=..." URLs, which handleWebViewRequest dispatches, and image requests to the local
 * image URL are served from cached JPEG crops. recycle unregisters the receiver, cancels the timer
 * and pending page jump, and releases the PDF controller.
 */
package com.evsanor.pressreader.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TranslationLanguages;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.pageslider.PageSliderHTMLPreview;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleHtmlController {
    private static final String TAG = "ArticleHtmlController";
    /**
     * Prefix of the image URLs written into the article JSON; WebView requests that start with it
     * are answered by loadImage instead of going to the network.
     */
    private static final String IMAGE_TAG_URL = "http://localhost:8080/local_image";
    /**
     * Static, so one monitor is shared by every instance; here it only guards releasing and
     * clearing pdfController in recycle.
     */
    private static final Object pdfControllerLock = new Object();
    /**
     * Exposed to the page's JavaScript as "jwindow"; its call method is the single entry point for
     * commands coming from the HTML.
     */
    Jwindow jwindow = new Jwindow();
    /**
     * Bound to the thread that constructs the controller; runJavaScript and the preview updates
     * post to it, so construction has to happen on the WebView's thread.
     */
    final Handler mHandler = new Handler();
    public MyLibraryItem mItem;
    private WebView mWebView;
    private PageSliderHTMLPreview sliderHTMLPreview;
    private Listener mListener;
    private Issue mLayout;
    private Article mArticle;
    private Timer timer;
    /**
     * Lets only the first "textviewupdate" after a reset schedule a preview capture; updatePage
     * and a page-changing setArticle clear it again.
     */
    private boolean handledTextViewUpdate;
    /**
     * Starts true, so onWebViewPageLoaded sends the busy state unless pause(false) was called
     * before the page reported ready.
     */
    private boolean mIsPaused = true;
    private boolean mIsPreview = true;
    /**
     * Set once the TOC data has been pushed to the page; it gates jumptoArticle in setArticle, the
     * ready notification and the preview capture.
     */
    private boolean loadedData;
    /**
     * Read by the background image-caching loop and createImage so they stop doing work after
     * recycle.
     */
    private boolean isRecycled;
    private File cacheDir = DataStorageHelper.getCacheDir();
    /**
     * Hand-off between the invokeStartLoad worker thread and the gettoc handler; the object itself
     * is the lock for all its fields.
     */
    private final PagesParams pagesParams = new PagesParams();
    /**
     * Ensures TextViewController.dataLoadReady() is sent at most once per controller.
     */
    private boolean postArticlesReadyNotification;

    /**
     * Holds the most recent pending page jump so a new updatePage call can cancel the previous one
     * before it runs.
     */
    private Runnable updatePageRunnable;
    private PdfDocumentController pdfController;
    private BroadcastReceiver mChangeNetworkStateReceiver;

    public ArticleHtmlController(WebView webView, PageSliderHTMLPreview sliderHTMLPreview, MyLibraryItem item, Issue layout) {
        mWebView = webView;
        this.sliderHTMLPreview = sliderHTMLPreview;
        mItem = item;
        mLayout = layout;

        // The PDF controller exists only when the app supports PDF and the item has one;
        // createImage checks for null when choosing the image source for scale 400.
        if (GApp.sInstance.isPDFSupported() && layout.getMyLibraryItem().hasPdf()) {
            PdfDocument pdfDocument = new PdfDocument(mItem.getPdfFile().getAbsolutePath(), mItem.getCertificateString(), GeneralInfo.getClientNumber(), GeneralInfo.getDeviceId());
            pdfController = new PdfDocumentController();
            pdfController.setDocument(pdfDocument);
        }

        // Pre-caching of image crops runs off the UI thread at minimum priority; as a daemon it
        // does not keep the process alive.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "prepareCachedImages started");
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                prepareCachedImages();
                Log.d(TAG, "prepareCachedImages end");
            }
        });
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        setupWebView();

        // Tapping the static preview reports onPreviewClick(false); the page's "changeMode" and
        // "pageview" commands report true instead.
        this.sliderHTMLPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onPreviewClick(false);
                }
            }
        });
        // Reads the thumbnail from the pages zip on the calling thread and posts the result to the
        // handler.
        loadPreviewImage();

        // Any connectivity change re-sends the online state to the page; the receiver is
        // registered on the application object and recycle removes it.
        mChangeNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
            }
        };

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        GApp.sInstance.registerReceiver(mChangeNetworkStateReceiver, filter);
    }

    /**
     * Walks pages in priority order and writes a 100-scale crop for every article image that has a
     * rect, returning as soon as isRecycled is set. The front of the order comes from moving list
     * positions current-3 through current+2 to the head one by one, so for current 5 it becomes
     * 7,6,5,4,3,2, and then the current page is moved to the very front.
     */
    private void prepareCachedImages() {
        // Pages near the current one are cached first, the current page before all others
        int current = mLayout.getMyLibraryItem().getCurrentPageNumber();
        List<Page> allPages = mLayout.getPages(true);
        List<Page> pages = new LinkedList<Page>(allPages);
        for (int i = Math.max(0, current - 3); i < allPages.size() && i < current + 3; i++) {
            Page p = allPages.get(i);
            pages.remove(p);
            pages.add(0, p);
        }
        pages.remove(mLayout.getPage(current));
        pages.add(0, mLayout.getPage(current));

        // Any Throwable, including OutOfMemoryError, ends the caching quietly so this background
        // thread never crashes the app.
        try {
            for (Page p : pages) {
                if (isRecycled) {
                    return;
                }

                if (p.getArticles() != null && !p.getArticles().isEmpty()) {
                    for (Article article : p.getArticles()) {
                        if (!isRecycled) {
                            List<Image> images = article.getImages();
                            if (images != null && images.size() > 0) {
                                for (int j = 0; j < images.size(); j++) {
                                    if (isRecycled) {
                                        break;
                                    }
                                    Image image = images.get(j);
                                    if (image.getRect() != null) {
                                        // The index j is the image's position in
                                        // article.getImages(), matching the index used by getImage
                                        // and by the Url built in getDataItems.
                                        createImage(p.getNumber(), article.getRegionId(), j, 100);
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the WebView cache, enables JavaScript, exposes jwindow and routes local image URLs to
     * loadImage; other URLs go through the default handling.
     */
    private void setupWebView() {
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(jwindow, "jwindow");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith(IMAGE_TAG_URL)) {
                    return loadImage(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setLongClickable(false);
        // Returning true consumes every long press, so the WebView shows no selection or context
        // menu of its own.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
    }

    /**
     * Sends the page's first configuration: interface language from the device locale, settings
     * and auto-translation. DisableFullScreen is "0" when single-tap zoom toggling is on and "1"
     * otherwise. Translation is reported enabled only when TranslationLanguages is enabled and an
     * explicit service exists; only then are the target ISO code and the list of languages to skip
     * added.
     */
    private void initHtmlDocument() {
        JSONObject init = new JSONObject();
        runJavaScript("TextViewController.changeInterfaceLanguage('" + Locale.getDefault().getLanguage() + "')");
        try {
            init.put("DisableFullScreen", GApp.sInstance.getUserSettings().isSingleTapToggleZoom() ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runJavaScript("PRSettingsProvider.init(" + init.toString() + ")");

        boolean enabled = false;
        JSONObject init1 = new JSONObject();
        TranslationLanguages tr = new TranslationLanguages();
        if (tr.isEnabled() && Service.explicitServiceExists()) {
            enabled = true;
        }
        try {
            init1.put("enabled", enabled);
            if (enabled) {
                init1.put("translateTo", tr.getCurrent().name2ISO);
                JSONArray except = new JSONArray(tr.getIgnoreLanguageList());
                init1.put("exceptFrom", except);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runJavaScript("TextViewController.autotranslation(" + init1.toString() + ")");
    }

    public void showTranslateMenu() {
        runJavaScript("TextViewController.ShowIssueMenu()");
    }

    public void hideAllMenus() {
        runJavaScript("TextViewController.hideAllPopupMenues()");
    }

    /**
     * Schedules a jump of the page to the item's current page number, 1000 ms or 100 ms ahead. A
     * call made before the previous one fired removes it, so two calls 50 ms apart produce a
     * single jump. The jump also clears handledTextViewUpdate so the next textviewupdate captures
     * a fresh preview.
     */
    public void updatePage(boolean delayed) {
        if (updatePageRunnable != null) {
            mHandler.removeCallbacks(updatePageRunnable);
        }

        updatePageRunnable = new Runnable() {
            @Override
            public void run() {
                handledTextViewUpdate = false;
                runJavaScript(String.format("TextViewController.jumptoPage(%s)", mItem.getCurrentPageNumber()));
            }
        };

        mHandler.postDelayed(updatePageRunnable, delayed ? 1000 : 100);
    }

    /**
     * Marks the controller recycled first so the background loops stop, then unregisters the
     * network receiver, cancels the preview timer and pending jump, and nulls the listener so late
     * timer or bridge callbacks find no one to notify.
     */
    public void recycle() {
        isRecycled = true;
        GApp.sInstance.unregisterReceiver(mChangeNetworkStateReceiver);
        cancelTimer();
        mListener = null;
        if (updatePageRunnable != null) {
            mHandler.removeCallbacks(updatePageRunnable);
        }
        updatePageRunnable = null;
        // Release and nulling happen under the shared lock so the controller is released once and
        // the field is left null afterwards.
        synchronized (pdfControllerLock) {
            if (pdfController != null) {
                pdfController.release();
                pdfController = null;
            }
        }

    }

    public Article getArticle() {
        return mArticle;
    }

    /**
     * Sends dataLoadReady only after the TOC data is in the page and only the first time.
     */
    private void invokeArticleReadyNotification() {
        if (loadedData && !postArticlesReadyNotification) {
            postArticlesReadyNotification = true;
            runJavaScript("TextViewController.dataLoadReady()");
        }
    }

    /**
     * Only URLs containing "call?" are commands; "cmd" is removed from the parameters so the
     * handler receives just the remaining arguments.
     */
    private void onCallInvoked(String url) {
        if (url.contains("call?")) {
            Hashtable<String, String> params = getUrlParams(url);
            handleWebViewRequest(params.remove("cmd"), params);
        }
    }

    /**
     * Parses the query after the first "?" into a table without URL-decoding. For
     * "x?page=3&article=a1&index=0&scale=100" it yields page=3, article=a1, index=0, scale=100. A
     * key with no "=" maps to "", a pair that is only "=" splits into nothing and is skipped,
     * "a=b=c" keeps only a=b, and a repeated key keeps its last value. A URL with no "?" gives an
     * empty table.
     */
    protected Hashtable<String, String> getUrlParams(String url) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        int index = url.indexOf("?");
        if (index != -1) {
            url = url.substring(index + 1);
            String[] pairs = url.split("&");
            for (String s : pairs) {
                String[] splitted = s.split("=");
                if (splitted.length == 0) {
                    continue;
                }
                if (splitted.length == 1) {
                    params.put(splitted[0], "");
                } else {
                    params.put(splitted[0], splitted[1]);
                }
            }
        }
        return params;
    }

    /**
     * Builds the JSON array of page number, name, size and section that is sent to
     * TextViewController.putTOCPages; a page whose fields fail to serialize is left out.
     */
    private String getPages() {
        JSONArray jsonArray = new JSONArray();

        for (Page page : mLayout.getPages()) {
            JSONObject jSonObject = new JSONObject();
            try {
                jSonObject.put("PageNumber", page.getNumber());
                jSonObject.put("PageName", page.getName());
                jSonObject.put("w", page.getRect().width);
                jSonObject.put("h", page.getRect().height);
                jSonObject.put("SectionName", page.getSection());
                jsonArray.put(jSonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Builds one JSON object per article on every page for putTOCArticles. Blocks joins the text
     * lines of the whole linked chain in the order buildLinkedArticlesList(true) returns, so a
     * continued story is complete from any of its parts. An object that hits a JSONException
     * part-way is still added with the fields written so far.
     */
    private List<JSONObject> getDataItems() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject jSonObject;

        for (Page p : mLayout.getPages()) {
            if (p.getArticles() != null && !p.getArticles().isEmpty()) {
                for (Article article : p.getArticles()) {
                    JSONArray jBlocks;
                    jSonObject = new JSONObject();
                    try {
                        if (article.getTitle().getText() != null) {
                            jSonObject.put("Title", article.getTitle().getText());
                        } else {
                            jSonObject.put("Title", "");
                        }
                        jSonObject.put("Page", p.getNumber());
                        jSonObject.put("Id", article.getRegionId());

                        if (article.getByline() != null) {
                            jSonObject.put("Byline", article.getByline().getText());
                        }
                        if (article.getSubtitle() != null) {
                            jSonObject.put("Subtitle", article.getSubtitle().getText());
                        }
                        if (article.getCopyright() != null) {
                            jSonObject.put("copyright", article.getCopyright().getText());
                        }
                        if (article.getAnnotation() != null) {
                            jSonObject.put("annotation", article.getAnnotation().getText());
                        }
                        jSonObject.put("Rate", article.getRate());
                        jSonObject.put("Language", mLayout.getLanguageCode());
                        jSonObject.put("OriginalLanguage", mLayout.getLanguageCode());
                        jSonObject.put("isDetailed", 1);

                        // StartBlockIdx is the index of this article's first block within the
                        // chain, and CurrentTextLength counts only this article's characters. For
                        // a chain [A with 3 lines, this article with lines of 4 and 3 chars],
                        // StartBlockIdx is 3 and the length is 7, which then drops to 0 under the
                        // minimum of 10.
                        int currentTextLength = 0;
                        int currentTextStartBlocks = 0;

                        String ArticleId = null;

                        int textStartBlocks = 0;
                        jBlocks = new JSONArray();
                        for (Article linked : article.buildLinkedArticlesList(true)) {
                            // ArticleId in the JSON is the region id of the first article in the
                            // linked chain, not of this article.
                            if (ArticleId == null) {
                                ArticleId = linked.getRegionId();
                            }
                            if (linked.getArticleId().equals(article.getArticleId()) && currentTextStartBlocks == 0) {
                                currentTextStartBlocks = textStartBlocks;
                            }

                            try {
                                for (String s : linked.getTextLines(false, true)) {
                                    jBlocks.put(s);

                                    if (linked.getArticleId().equals(article.getArticleId())) {
                                        currentTextLength += s.length();
                                    }

                                    textStartBlocks++;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        jSonObject.put("Blocks", jBlocks);
                        if (currentTextLength < 10) {
                            currentTextLength = 0;
                        }

                        jSonObject.put("CurrentTextLength", currentTextLength);
                        jSonObject.put("StartBlockIdx", currentTextStartBlocks);
                        jSonObject.put("ArticleId", ArticleId);

                        // Continuation info is added only when the full link-from chain to a page
                        // exists.
                        if (article.getArticleLinkFrom() != null && article.getArticleLinkFrom().getArticle() != null && article.getArticleLinkFrom().getArticle().getPage() != null) {
                            Page page = article.getArticleLinkFrom().getArticle().getPage();
                            jSonObject.put("ContinuedFromPage", page.getNumber());
                            jSonObject.put("ContinuedFromPageName", page.getName());
                        }

                        JSONObject jImage;
                        JSONArray jImages = new JSONArray();

                        List<Image> images = article.getImages();
                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                Image image = images.get(i);
                                if (image.getRect() != null) {
                                    jImage = new JSONObject();
                                    // The Url carries page, article region id and image index;
                                    // loadImage answers it only when a scale parameter is also
                                    // present. Id is 1-based, and images without a rect are
                                    // skipped while i stays the index in getImages().
                                    jImage.put("Url", IMAGE_TAG_URL + "?" + String.format("page=%s&article=%s&index=%s", p.getNumber(), article.getRegionId(), i));
                                    jImage.put("Id", i + 1);
                                    jImage.put("Width", image.getRect().width);
                                    jImage.put("Height", image.getRect().height);
                                    jImage.put("Text", image.getCaption() != null ? image.getCaption().getText() : "");
                                    jImage.put("Byline", image.getByline() != null ? image.getByline().getText() : "");
                                    jImages.put(jImage);
                                }
                            }
                        }
                        jSonObject.put("Images", jImages);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    list.add(jSonObject);
                }
            }
        }

        return list;
    }

    /**
     * Dispatches a page command by case-insensitive name, returning on a null or empty command and
     * ignoring unknown ones. Most branches call the listener directly, so listener methods run on
     * whatever thread delivered the bridge call.
     */
    private void handleWebViewRequest(String cmd, Hashtable<String, String> params) {
        if (cmd == null || cmd.length() == 0) {
            return;
        }
        if (GApp.sInstance.getUserSettings().isDebugMode()) {
            StringBuilder buffer = new StringBuilder();
            for (String s : params.keySet()) {
                buffer.append(String.format(" %s = %s", s, params.get(s)));
            }
            Log.d(TAG, "requestFromHtmlView " + cmd + " Params:" + buffer.toString());
        }

        // The first textviewupdate after a reset schedules a drawing-cache capture 500 ms later;
        // later ones are ignored until updatePage or setArticle clears the flag.
        if (cmd.equalsIgnoreCase("textviewupdate")) {
            if (!handledTextViewUpdate) {
                handledTextViewUpdate = true;
                schedulePreviewLoaded(500);
            }
        } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
            updateNetworkState();
        } else if (cmd.equalsIgnoreCase("gettoc")) {
            onWebViewGettoc();
        } else if (cmd.equalsIgnoreCase("copy")) {
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    ArticleUtils.copyClipDataArticle(article);
                }
            }
        } else if (cmd.equalsIgnoreCase("click")) {
            if (GApp.sInstance.getUserSettings().isSingleTapToggleZoom()) {
                if (params.containsKey("show")) {
                    boolean show = Boolean.parseBoolean(params.get("show"));
                    if (null != mListener) {
                        mListener.onContentClick(show);
                    }
                }
            }
        } else if (cmd.equalsIgnoreCase("changeMode")) {
            if (null != mListener) {
                mListener.onPreviewClick(true);
            }
        } else if (cmd.equalsIgnoreCase("whatchdog")) {
            Log.d(TAG, "javaScript whatchdog fired");
        } else if (cmd.equalsIgnoreCase("log")) {
            if (params.containsKey("message")) {
                String s = params.get("message");
                Log.d(TAG, s);
            }
        } else if (cmd.equalsIgnoreCase("ready")) {
            // Page setup runs on a new thread, and its script calls are still posted to the
            // handler through runJavaScript; any Throwable is only logged.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onWebViewPageLoaded();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else if (cmd.equalsIgnoreCase("jumptopageevent")) {
            if (params.containsKey("pageno")) {
                // Stores the page the reader moved to, refreshes the thumbnail and tells the
                // listener; loadPreviewImage reads the zip on this thread.
                mItem.setCurrentPageNumber(Integer.parseInt(params.get("pageno")));
                loadPreviewImage();
                if (null != mListener) {
                    mListener.onPageChanged();
                }
            }
        } else if (cmd.equalsIgnoreCase("share")) {
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    // The article is recorded without asking the page to jump, so the listener's
                    // getArticle() reflects what was shared; the preview thumbnail is reloaded as
                    // part of setArticle.
                    setArticle(article, false);
                    if (null != mListener) {
                        mListener.onShareClick(getArticle());
                    }
                }
            }
        } else if (cmd.equalsIgnoreCase("listen")) {
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    setArticle(article, false);
                    if (null != mListener) {
                        mListener.onListenClick(article);
                    }
                }
            }
        } else if (cmd.equalsIgnoreCase("print")) {
            // printing is not supported
        } else if (cmd.equalsIgnoreCase("pageview")) {
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    setArticle(article, false);
                }
            }
            // The listener is told to switch to preview mode even when artid is missing or
            // unknown.
            if (null != mListener) {
                mListener.onPreviewClick(true);
            }
        } else if (cmd.equalsIgnoreCase("init")) {
            initializer();
        }
    }

    /**
     * Passes device and app information to initializer.init2 and then overrides the availability
     * of the page's action controls: page view, listen and share return true, copy and print
     * return false. deviceType is "Tablet" when SCREEN_SIZE is above 3, otherwise "Phone", and
     * debug is 1 or 0 from user settings.
     */
    private void initializer() {
        String init = String.format("{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', debug:'%s', applycss:'%s' }", "Android", Build.MODEL, (GlobalConfiguration.SCREEN_SIZE > 3) ? "Tablet" : "Phone", Build.DISPLAY, Build.VERSION.RELEASE, GApp.sInstance.getUserSettings().isDebugMode() ? 1 : 0, GApp.sInstance.getString(R.string.smart_flow_custom_css));
        runJavaScript(String.format("initializer.init2(%s)", init));
        runJavaScript("ActrlPageview.available=function(){return true}");
        runJavaScript("ActrlCopy.available=function(){return false}");
        runJavaScript("ActrlListen.available=function(){return true}");
        runJavaScript("ActrlPrint.available=function(){return false}");
        runJavaScript("ActrlShare.available=function(){return true}");
    }

    /**
     * Looks an article up by region id. The current article is returned without a scan when its id
     * matches; otherwise pages are scanned in order and the first match wins. Returns null when
     * nothing matches, including for a null id.
     */
    private Article getArticle(String articleId) {
        if (mArticle == null || !mArticle.getRegionId().equals(articleId)) {
            for (Page page : mLayout.getPages()) {
                if (page.getArticles() != null) {
                    for (Article article : page.getArticles()) {
                        if (article.getRegionId().equals(articleId)) {
                            return article;
                        }
                    }
                }
            }
        } else {
            return mArticle;
        }
        return null;
    }

    /**
     * Runs after the page reports ready: reapplies the stored pause state, gives the service base
     * URL, starts the issue at the current page and current article (empty when none), then sends
     * the online state. The %S conversion upper-cases the version text.
     */
    private void onWebViewPageLoaded() {
        if (mItem != null && mItem.getLayout() != null) {
            pause(mIsPaused);
            runJavaScript(String.format("PRUrlsProvider.setObject({serviceUrl:'%s'})", ResourceUrl.ONLINE_SERVICES.getBaseUrl()));
            runJavaScript(String.format("initIssue({id:'%s', page:%s, article:'%s', language:'%s', smartVersion:%S })", mItem.getIssueId(), mItem.getCurrentPageNumber(), (mArticle != null ? mArticle.getRegionId() : ""), mItem.getLayout().getLanguageCode(), mItem.getLayout().getVersion()));
            updateNetworkState();
        }
    }

    /**
     * With a network, the auth ticket is fetched on a new thread so the request stays off the UI
     * thread; a non-empty ticket reports online with that ticket, and an empty one reports
     * offline. Without a network, offline is reported at once.
     */
    private void updateNetworkState() {
        if (NetworkConnectionChecker.isNetworkAvailable()) {
            (new Thread() {
                public void run() {
                    String token = PRRequests.getAuthTicket();
                    if (!TextUtils.isEmpty(token)) {
                        runJavaScript(String.format("OnlineStateProvider.setState({state:'online', ticket:'%s'})", token));
                    } else {
                        runJavaScript("OnlineStateProvider.setState({ state:'offline'})");
                    }
                }
            }).start();

        } else {
            runJavaScript("OnlineStateProvider.setState({ state:'offline'})");
        }
    }

    /**
     * Answers the page's TOC request with the data built by invokeStartLoad. If that work has not
     * finished, the request is only logged and the page gets nothing.
     */
    private void onWebViewGettoc() {
        synchronized (pagesParams) {
            if (!pagesParams.isCompleted) {
                Log.e(TAG, "Unable to load data");
                return;
            }
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The lock is held across the whole push so the worker cannot refill pagesParams
                // midway. Pages go first, then articles in batches of 20, so 45 items go as 0–20,
                // 20–40 and 40–45.
                synchronized (pagesParams) {
                    initHtmlDocument();
                    runJavaScript("TextViewController.putTOCPages( " + pagesParams.pushPages + " )");

                    int size = pagesParams.dataItems.size();
                    int pos = 0;
                    int buffer = 20;

                    while (pos < size) {
                        try {
                            runJavaScript("TextViewController.putTOCArticles( " + new JSONArray(pagesParams.dataItems.subList(pos, Math.min(pos + buffer, size))) + " )");
                            pos += buffer;
                        } catch (OutOfMemoryError e) {
                            if (buffer > 1) {
                                buffer /= 2;
                            }
                        }
                    }

                    loadedData = true;
                    invokeArticleReadyNotification();
                    // After delivery the data is dropped to free memory, so a later gettoc is
                    // ignored until invokeStartLoad runs again.
                    pagesParams.clear();
                }
            }
        });
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Schedules one preview capture after the delay, replacing any earlier schedule. The Timer
     * thread only checks that a listener exists and the data and ready notification are done;
     * reading the WebView drawing cache and calling onPreviewLoaded happen on the handler thread
     * and are skipped when the bitmap is null.
     */
    public void schedulePreviewLoaded(long delay) {
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mListener != null && loadedData && postArticlesReadyNotification) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    Bitmap bitmap = mWebView.getDrawingCache();
                                    if (bitmap != null && mListener != null) {
                                        mListener.onPreviewLoaded(bitmap);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }, delay);
    }

    public void invokeStartLoad() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (pagesParams) {
                    pagesParams.pushPages = getPages();
                    pagesParams.dataItems = getDataItems();
                    pagesParams.isCompleted = true;
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        String file = new File(ResourceUrl.ARTICLE_HTML.getDirectory(), ResourceUrl.ARTICLE_HTML.documentName).getAbsolutePath();
        String url = "file://" + (file.startsWith("/") ? "" : "/") + file + ((file.endsWith("ftvhtmlmain.html")) ? "?systemName=Android" : "");
        mWebView.loadUrl(url);
    }

    /**
     * Returns null when the article id is unknown or the index is not below the article's image
     * count.
     */
    private Image getImage(String articleID, int imageIndex) {
        Image mImage = null;
        Article art = getArticle(articleID);
        if (art != null) {
            List<Image> list = art.getImages();
            if (list != null && list.size() > imageIndex) {
                mImage = list.get(imageIndex);
            }
        }
        return mImage;
    }

    /**
     * Returns the cache file for one article image crop, writing it only when it does not exist
     * yet. Null is returned when recycled or when the image or its rect is missing. On any
     * decoding or writing failure the file is still returned, possibly missing, so callers must
     * check that it exists and is not empty.
     */
    private File createImage(int pageNumber, String articleID, int imageIndex, int paramScale) {
        if (isRecycled) {
            return null;
        }
        Bitmap imageBitmapTemp;
        Bitmap srcImageBitmap;
        Image mImage = getImage(articleID, imageIndex);

        if (mImage == null || mImage.getRect() == null) {
            return null;
        }

        File cache;
        Page page = mLayout.getPage(pageNumber);
        // Scale is part of the key only as 400 or 100, so a request for scale 200 shares the 100
        // file.
        cache = new File(cacheDir, String.format("article_html_image_v4_%s_%s_%s_%s", page.getIssue().getId(), articleID, imageIndex, (paramScale == 400 ? paramScale : 100)));
        if (!cache.exists()) {
            BufferedInputStream is = null;
            FileOutputStream os;
            try {
                int imagePage = mImage.getPage().getNumber();
                srcImageBitmap = null;
                // For scale 400 without the PDF path, the source is the zoom background
                // "p<n>_bg.jpg"; every other case, or a null result, falls back to the pages zip.
                if (paramScale == 400
                        && ((pdfController == null)
                            || !GApp.sInstance.isPDFSupported()
                            || !mImage.getPage().getIssue().getMyLibraryItem().hasPdf())) {

                    srcImageBitmap = PageBitmapLoader.loadBitmap(mItem.getZoomsFile(), "p" + imagePage + "_bg.jpg");
                }
                if (srcImageBitmap == null) {
                    ZipFile zipFile = null;

                    ZipEntry imageZipEntry = null;
                    if (imageZipEntry == null) {
                        zipFile = new ZipFile(mItem.getPagesFile());
                        // The zip is searched for "p<n>.jpg", then "p<n>.png", then "p<n>_bg.jpg",
                        // taking the first entry found.
                        imageZipEntry = zipFile.getEntry("p" + imagePage + ".jpg");
                        if (imageZipEntry == null) {
                            imageZipEntry = zipFile.getEntry("p" + imagePage + ".png");
                            if (imageZipEntry == null) {
                                imageZipEntry = zipFile.getEntry("p" + imagePage + "_bg.jpg");
                            }
                        }
                    }
                    try {
                        is = new BufferedInputStream(zipFile.getInputStream(imageZipEntry));
                        srcImageBitmap = ((BitmapDrawable) BitmapDrawable.createFromStream(is, "bg_" + imagePage)).getBitmap();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (zipFile != null) {
                            try {
                                zipFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The ratio of bitmap width to layout page width converts the image rect to
                // pixels; a 2000 px bitmap of a 1000-unit-wide page gives 2.0. The rect is then
                // clamped to the bitmap's bounds so createBitmap stays inside the source.
                float scale = (float) srcImageBitmap.getWidth() / mImage.getPage().getRect().width;
                RectF destRect = mImage.getRect().getRectF(scale);
                if (destRect.right > srcImageBitmap.getWidth()) {
                    destRect = new RectF(destRect.left, destRect.top, srcImageBitmap.getWidth(), destRect.bottom);
                }
                if (destRect.bottom > srcImageBitmap.getHeight()) {
                    destRect = new RectF(destRect.left, destRect.top, destRect.right, srcImageBitmap.getHeight());
                }
                if (destRect.left < 0) {
                    destRect.left = 0;
                }
                if (destRect.top < 0) {
                    destRect.top = 0;
                }
                imageBitmapTemp = Bitmap.createBitmap(srcImageBitmap, (int) destRect.left, (int) destRect.top, (int) destRect.width(), (int) destRect.height());
                srcImageBitmap.recycle();

                os = new FileOutputStream(cache);
                try {
                    // The crop is stored as JPEG at quality 80, the same type loadImage reports to
                    // the WebView.
                    imageBitmapTemp.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    imageBitmapTemp.recycle();
                } finally {
                    os.close();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    /**
     * Serves an intercepted image request from the cache file made by createImage. A null result,
     * for a foreign URL, missing page/article/index/scale parameters, or a missing or empty file,
     * makes the WebView perform the request itself. The opened stream is handed to the WebView
     * response.
     */
    protected WebResourceResponse loadImage(String url) {
        if (!url.startsWith(IMAGE_TAG_URL)) {
            return null;
        }

        Hashtable<String, String> urlParams = getUrlParams(url);
        if (!urlParams.containsKey("page") || !urlParams.containsKey("article") || !urlParams.containsKey("index") || !urlParams.containsKey("scale")) {
            return null;
        }
        int pageNumber = Integer.parseInt(urlParams.get("page"));
        String articleID = urlParams.get("article");
        int imageIndex = Integer.parseInt(urlParams.get("index"));
        int paramScale = Integer.parseInt(urlParams.get("scale"));

        File imageCacheFile = createImage(pageNumber, articleID, imageIndex, paramScale);

        if (imageCacheFile != null && imageCacheFile.exists() && imageCacheFile.length() > 0) {
            try {
                return new WebResourceResponse("image/jpeg", "", new FileInputStream(imageCacheFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Loads a high-quality thumbnail of the current page sized to the preview image view's width,
     * bypassing the thumbnail cache. Any failure leaves the bitmap null, and that null is still
     * posted so the preview is updated with it.
     */
    private void loadPreviewImage() {
        Bitmap bitmap = null;
        Page page = mLayout.getPage(mItem.getCurrentPageNumber());
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mItem.getPagesFile());

            PageBitmapLoader.ThumbnailParams thumbnailParams = new PageBitmapLoader.ThumbnailParams();
            thumbnailParams.load = true;
            thumbnailParams.useCache = false;
            thumbnailParams.useHighQualityScale = true;
            bitmap = PageBitmapLoader.loadThumbnailBitmap(mItem, page.getNumber(), zipFile, sliderHTMLPreview.image.getWidth(), 0, thumbnailParams);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        final Bitmap previewBitmap = bitmap;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sliderHTMLPreview.updateImage(previewBitmap, 0);
            }
        });
    }

    /**
     * Same as setArticle(article, true): the page is also asked to jump to the article.
     */
    public void setArticle(Article article) {
        setArticle(article, true);
    }

    /**
     * Stores the current article and always refreshes the preview thumbnail. The page is asked to
     * jump only when the data is loaded and jumping was requested, and moving to a different page
     * clears handledTextViewUpdate so the next textviewupdate captures a new preview. A non-null
     * article must have a page.
     */
    public void setArticle(Article article, boolean jumpToArticle) {
        int oldPage = (mArticle == null ? -1 : mArticle.getPage().getNumber());
        mArticle = article;
        int i = (mArticle == null ? -1 : mArticle.getPage().getNumber());

        if (mArticle != null && loadedData && jumpToArticle) {
            if (i != oldPage) {
                handledTextViewUpdate = false;
            }
            runJavaScript(String.format("TextViewController.jumptoArticle('%s')", article.getRegionId()));
        }
        loadPreviewImage();
    }

    /**
     * Every script call goes through the handler as a "javascript:" URL, so callers on background
     * threads never touch the WebView directly, and calls posted from one thread run in order.
     */
    private void runJavaScript(final String javascript) {
        if (GApp.sInstance.getUserSettings().isDebugMode()) {
            Log.d(TAG, "runJavaScript:" + javascript);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(String.format("javascript:%s", javascript));
            }
        });
    }

    public void showFontMenu() {
        runJavaScript("TextViewController.ShowFontsMenu()");
    }

    /**
     * Only stores the flag.
     */
    public void setPreview(boolean value) {
        mIsPreview = value;
    }

    /**
     * Clears the cache and history and shows a blank page, then restarts the load 500 ms later
     * through invokeStartLoad.
     */
    public void full_reload() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                invokeStartLoad();
            }
        }, 500);
    }

    /**
     * Keeps the state so onWebViewPageLoaded can reapply it, and sets or resets the page's busy
     * state.
     */
    public void pause(boolean pause) {
        mIsPaused = pause;
        if (pause) {
            runJavaScript("$.nd.states.busy.set()");
        } else {
            runJavaScript("$.nd.states.busy.reset()");
        }
    }

    /**
     * Callbacks to the screen hosting the reader; onPreviewLoaded arrives on the handler thread,
     * and the others come from the constructor's click listener or directly from the bridge
     * commands.
     */
    public interface Listener {

        public void onContentClick(boolean show);

        public void onPreviewClick(boolean preview);

        public void onPreviewLoaded(Bitmap bitmap);

        public void onShareClick(Article article);

        public void onListenClick(Article article);

        public void onPageChanged();
    }

    /**
     * Bridge object the page calls as jwindow.call(url) with "call?cmd=name&key=value" URLs.
     */
    private class Jwindow {

        public void call(String url) {
            onCallInvoked(url);
        }
    }

    /**
     * Holds the TOC JSON built by invokeStartLoad until gettoc delivers it; isCompleted marks both
     * fields as set, and every access is synchronized on this object.
     */
    private class PagesParams {
        String pushPages;
        List<JSONObject> dataItems;
        boolean isCompleted;

        /**
         * Drops the large JSON data so it can be collected and makes gettoc ignore requests until
         * the next invokeStartLoad.
         */
        public void clear() {
            pushPages = null;
            dataItems = null;
            isCompleted = false;
        }
    }
}
