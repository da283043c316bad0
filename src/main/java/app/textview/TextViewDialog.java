/*
 * Hosts a translucent full-screen dialog around a WebView that loads a local popups.html page and
 * talks with its script both ways. Native code runs TextViewAPI calls through runScript, which
 * posts them to the main handler, and the page calls back through the JsBridge object exposed as
 * "jwindow", whose call method parses a query-style string and dispatches on its cmd value. The
 * page's "init" command gets device and service parameters, and "ready" gets issue data and then
 * the online state, which setOnlineState fetches off the main thread before setting
 * onlineStateSent. The show methods check that flag and, while it is false, post a delayed task
 * 250 ms later instead of showing. accept is the callback subscribed to the data storage notifier
 * in the constructor, and destroy detaches it by clearing disposables.
 */
package app.textview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.actions.ActionRunnable;
import app.actions.CallbackRunnable;

import app.book.repository.ExternalSystemsRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.url.UrlParser;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.search.SearchView;

import display.DisplayUtils;

import app.resources.ResourceType;

import app.dispatch.DispatchRunnable;

import app.logging.ReaderUtils;

import app.pageslider.UiUpdateRunnable;

import search.SearchQuery;

import app.library.MyLibraryItem;

import actions.ActionsConfig;
import actions.ActionsHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.remote.CommonUtils;
import app.remote.HomeFeedRequests;

import logging.Logger;

import modal.ModalSetRunnable;

import oauth.SocialProvider;

import od.RouterBase;

import catalog.Language;

import app.di4.AppContainer;

import org.json.JSONException;
import org.json.JSONObject;

import search.AdvancedSearchRunnable;

import app.tasks3.SliderActionRunnable;

import app.tasks2.PopupRunnable;
import app.tasks2.QueryRunnable;


import textview.TextViewRunnable;

import app.reader.TaskRunner;

import app.access.ServiceReachabilityManager;
import app.access.DialogActionListener;
import app.account3.DismissClickListener;
import app.access.NetworkUtils;
import app.access.TaskExecutor;

import app.reader2.Issue;

/**
 * Of the interface callbacks, only accept and getConfig do work; setActionsVisible and bindView
 * are empty.
 */
public final class TextViewDialog extends Dialog implements ServiceReachabilityManager.ServicesListener, ActionsHost {
    public final WebView webView;
    /**
     * Starts true and is cleared by every show(); only showFullCheckMiroVik reads it, and nothing
     * in this class sets it back, so that method shows the dialog at most once.
     */
    public boolean showAllowed = true;
    /**
     * Set once the page has been sent an online state, online or offline; volatile because the
     * executor task in setOnlineState writes it while other threads read it.
     */
    public volatile boolean onlineStateSent;
    public final Activity activity;
    /**
     * May be null; initIssue, the "init" parameters and "pageview" each check for that.
     */
    public final MyLibraryItem issue;
    /**
     * Holds the notifier subscription and any external sign-in or sign-up subscriptions; destroy
     * clears it so none of them can call runScript later.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ActionsConfig actionsConfig;
    public Service service;
    public SearchQuery advSearch;
    public ExternalSystemsRepository authManager;
    /**
     * While null, the commands that need it (listen, textview, pageview inside an issue,
     * articleCommentsCountUpdate, getResults) are ignored.
     */
    public ReaderUtils viewer;
    public SearchView searchView;
    public ProgressDialog progressDialog;
    /**
     * Makes the side effects in dismiss run once per showing; show resets it.
     */
    public boolean dismissed;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public TextViewDialog(Activity activity, MyLibraryItem item, Service service) {
        // The translucent, title-less theme lets the WebView page draw the whole visible dialog.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        issue = item;
        this.service = service;
        this.activity = activity;
        // Built once from the service and item given here; initIssue later runs its toString as a
        // script.
        actionsConfig = ActionsConfig.forArticle(service, item);

        webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);

        // The alpha byte of this ARGB value is zero, so the WebView background is transparent and
        // the activity shows through.
        webView.setBackgroundColor(0xFFFFFF);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        // The name "jwindow" must match the scripts that call jwindow.share and jwindow.getResults
        // and the removeJavascriptInterface call in destroy.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // Returning null lets the WebView load every request itself.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links go to the mail app through ACTION_SENDTO; returning true keeps the
                // WebView from trying to load them.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("http") && TextViewDialog.this.activity != null) {
                    // Ask before leaving the dialog for an external link.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TextViewDialog.this.activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    // The "http" prefix matches both http and https; the WebView itself never
                    // navigates to such a link, since the method returns true and only the Yes
                    // button gets the URL, through DialogActionListener.
                    builder.setTitle(R.string.app_name);
                    String message = TextViewDialog.this.activity.getString(R.string.navigate_external_link, url);
                    builder.setMessage(message);
                    builder.setNegativeButton(R.string.btn_no, new DismissClickListener(2));
                    builder.setPositiveButton(R.string.btn_yes, new DialogActionListener(1, this, url));
                    builder.show();
                    return true;
                }
                // Other schemes, such as local file links, load inside the WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new FileChooserClient(activity));
        File pageHtml = new File(ResourceType.ONLINE_VIEW_FILES.getDirectory(), "popups.html");
        String localHtml = pageHtml.getAbsolutePath();
        webView.loadUrl("file://" + (localHtml.startsWith("/") ? "" : "/") + localHtml
                + (localHtml.endsWith("popups.html") ? "?systemName=Android" : ""));

        // Registering this dialog makes accept the listener; the returned Disposable goes into
        // disposables so destroy can unsubscribe it.
        disposables.add(AppContainer.instance().getDataStorageNotifier().subscribe(this));
    }

    @Override
    public void setActionsVisible(boolean visible) {}

    @Override
    public void accept(List o) {

        List<Service> list = (List<Service>) o;

        // A service the core no longer lists is dropped; oldService then becomes null, so any
        // replacement found below counts as a change.
        if (!AppContainer.instance().getPressReaderCore().getServices().contains(service)) {
            service = null;
        }

        Service oldService;

        oldService = service;
        try {
            // When the current service is not in the available list, the fallbacks are tried in
            // order: the core's current service, the only core service if there is exactly one,
            // then the first available one; if none applies, service keeps its value, possibly
            // null.
            ArrayList<Service> available = AppContainer.instance().getDataStorageNotifier().getServices(false);
            if (!available.contains(service)) {
                Service currentService = AppContainer.instance().getPressReaderCore().getCurrentService();
                if (currentService != null) {
                    service = currentService;
                } else {
                    ArrayList<Service> services = new ArrayList<>(AppContainer.instance().getPressReaderCore().getServices());
                    if (services.size() == 1) {
                        service = services.get(0);
                    } else if (available.size() > 0) {
                        service = available.get(0);
                    }
                }
            }
        } finally {
            // Sitting in finally, this still runs if a lookup throws after service changed.
            // Reference comparison: e.g. service A removed and current service B gives old null,
            // new B, so the page gets IsDeviceAccount for B and a fresh online state.
            if (oldService != service && service != null) {
                runScript("TextViewAPI.Parameters({ IsDeviceAccount:" + (service.isDeviceAccount() ? "1" : "0") + "})");
                setOnlineState(false);
            }
        }
    }

    @Override
    public ActionsConfig getConfig() {
        return actionsConfig;
    }

    @Override
    public void bindView(View view) {

    }

    /**
     * Order matters: clearing disposables first stops notifier and auth callbacks, removing
     * "jwindow" stops page calls, and blanking the page stops its scripts before dismiss. Each
     * WebView step logs and continues on failure so dismiss is always reached.
     */
    public void destroy() {
        WebView _webView = webView;
        disposables.clear();
        try {
            _webView.removeJavascriptInterface("jwindow");
        } catch (Throwable e) {
            Logger.log(e);
        }
        try {
            _webView.loadUrl("about:blank");
        } catch (Throwable e) {
            Logger.log(e);
        }
        dismiss();
    }

    /**
     * super.dismiss runs every time; hiding the page dialogs and calling viewer.onDestroy happen
     * once until the next show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!dismissed) {
            dismissed = true;
            runScript("TextViewAPI.HideAllDialogs()");
            if (viewer != null) {
                viewer.onDestroy();
            }
        }
    }

    /**
     * Creates and shows the progress dialog only the first time; since the field is kept, later
     * calls do nothing. Cancelling it goes to DialogCancelListener with this dialog.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppContainer.instance().appContext.getResources().getString(R.string.dlg_processing));
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
        }
    }

    /**
     * Callable from any thread, including the bridge thread and the executor in setOnlineState; it
     * logs the script and posts a RouterBase task carrying it to the main handler, since the
     * WebView is driven from the main thread. Nothing is queued once the activity is finishing.
     */
    public void runScript(String s) {
        if (activity.isFinishing()) {
            return;
        }
        String message = "runJavaScript:" + s;

        String tag = TextViewDialog.class.getSimpleName();
        Logger.Printer printer = Logger.printer;
        printer.setTag(tag);
        printer.log(message);

        CommonUtils.initMainHandler();
        CommonUtils.mainHandler.post(new RouterBase(1, this, s));
    }

    /**
     * Like runScript but without logging and run 500 ms later through QueryRunnable, used where
     * the dialog has just been shown.
     */
    public void runScriptDelayed(String s) {
        if (activity.isFinishing()) {
            return;
        }
        CommonUtils.initMainHandler();
        CommonUtils.mainHandler.postDelayed(new QueryRunnable(s, 1, this), 500);
    }

    /**
     * Once the online state has been sent, the dialog is shown if still allowed, the online state
     * is sent again, and the page dialog opens after the 500 ms delay. Before that, a progress
     * dialog appears unless the request came from the web page, and a DeferredCallRunnable with
     * the same flag is posted 250 ms later.
     */
    public void showFullCheckMiroVik(boolean shownViaWeb) {
        if (onlineStateSent) {
            if (showAllowed && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);
            runScriptDelayed("TextViewAPI.FullCheckMiroVikDialog()");
        } else {
            if (!shownViaWeb) {
                showProgress();
            }
            // Retry once the page has received its online state.
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.postDelayed(new DeferredCallRunnable(this, shownViaWeb), 250);
        }
    }

    /**
     * Same sequence as showFullCheckMiroVik but without the showAllowed check, with no delay on
     * the script, and with a DispatchRunnable carrying the message when waiting.
     */
    public void showInvalidSubscription(String message) {
        if (onlineStateSent) {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);
            // jsString quotes the message so quotes or line breaks in it cannot break the script.
            runScript("TextViewAPI.showInvalidSubscriptionDialog(" + jsString(message) + ")");
        } else {
            showProgress();
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.postDelayed(new DispatchRunnable(2, this, message), 250);
        }
    }

    /**
     * The query is kept in advSearch, and its toString is pasted into the script as the argument,
     * so it must produce a valid script value.
     */
    public void showAdvancedSearch(String query) {
        if (onlineStateSent) {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);
            advSearch = new SearchQuery(query);
            runScriptDelayed("TextViewAPI.ShowAdvSearchDialog(" + advSearch.toString() + ")");
        } else {
            showProgress();
            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.postDelayed(new AdvancedSearchRunnable(query, 2, this), 250);
        }
    }

    /**
     * Sends issue data as JSON; putOpt skips null values, and language and smartVersion are added
     * only when articleStore exists. A JSONException is logged and the actions config is still
     * sent. A null issue sends an empty ActionsConfig instead.
     */
    public void initIssue(ActionsConfig actionsConfig) {
        MyLibraryItem item = issue;
        if (item != null) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt("id", item.getIssueKey());
                json.putOpt("mid", item.getDownloadedBytes());
                json.putOpt("isRadioAvailable", item.isRadioSupported() ? 1 : 0);
                if (item.articleStore != null) {
                    json.putOpt("language", item.getIssueInfo().language);
                    json.putOpt("smartVersion", item.issueNumber);
                }
                json.putOpt("title", item.getTitle());
                runScript("TextViewAPI.InitIssue(" + json.toString() + ")");
            } catch (JSONException e) {
                Logger.log(e);
            }

            // The config's toString is run as a complete script statement, not wrapped in a call.
            runScript(actionsConfig.toString());
        } else {
            runScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * fullOffline is passed unchanged to the ticket and feed requests: "ready" passes false and
     * "updateOnlineState" true. With no network or with offline mode on, the page is told offline
     * at once and the flag is set.
     */
    public void setOnlineState(boolean fullOffline) {
        if (NetworkUtils.checkNetworkState() && !AppContainer.instance().getAppInfo().settings.offlineMode) {
            TaskExecutor.DEFAULT_EXECUTOR.submit(new TaskExecutor.TaskRunnable() {
                @Override
                public void run() {
                    // Returning here happens before the try, so onlineStateSent stays false in
                    // that case.
                    if (activity.isFinishing()) {
                        return;
                    }
                    try {
                        // Both requests run on the executor thread, away from the main thread.
                        String authTicket = AuthService.getAuthTicket(service, fullOffline);
                        JsonElement preloadedFeed = HomeFeedRequests.getPreloadedFeed(service, fullOffline);
                        // An empty or null ticket means offline; an online state carries the local
                        // server value, the ticket and, when present, the preloaded feed.
                        if (!TextUtils.isEmpty(authTicket)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.putOpt("state", "online");
                                json.putOpt("localserver", service.getOffline());
                                json.putOpt("ticket", authTicket);
                                if (preloadedFeed != null) {
                                    json.putOpt("preload", preloadedFeed);
                                }
                                runScript("TextViewAPI.SetOnlineState(" + json.toString() + ")");
                            } catch (JSONException e) {
                                Logger.log(e);
                            }
                        } else {
                            runScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                        }
                    } catch (Throwable e) {
                        Logger.log(e);
                        runScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    } finally {
                        // Set on success, offline and failure alike, so the waiting show methods
                        // stop rescheduling.
                        onlineStateSent = true;
                    }
                }
            });
        } else {
            runScript("TextViewAPI.SetOnlineState({state:'offline'})");
            onlineStateSent = true;
        }
    }

    @Override
    public void show() {
        // Clearing showAllowed limits showFullCheckMiroVik to one showing, and clearing dismissed
        // re-arms the once-only work in dismiss.
        super.show();
        showAllowed = false;
        dismissed = false;
    }

    private static String jsString(String value) {
        // String.valueOf turns null into the text "null", so jsString(null) gives the quoted
        // string "\"null\"" rather than a script null.
        return JSONObject.quote(String.valueOf(value));
    }

    public final class JsBridge {
        public final TextViewDialog dialog = TextViewDialog.this;

        @JavascriptInterface
        public void share(String type, String params) {

        }

        /**
         * The page calls this after the startSearch or showUserProfileView round trips, with its
         * waiting data as args; it is forwarded on the main thread only while viewer is set.
         */
        @JavascriptInterface
        public void getResults(final String method, final String args) {
            if (viewer != null) {
                CommonUtils.initMainHandler();
                CommonUtils.mainHandler.post(new com.braze.ui.a_2(this, method, args, 1));
            }
        }

        /**
         * Single entry point for page commands; commands are logged before dispatch.
         */
        @JavascriptInterface
        public void call(final String params) {

            String message = "requestFromHtmlView " + params;
            String tag = TextViewDialog.class.getSimpleName();
            Logger.Printer printer = Logger.printer;
            printer.setTag(tag);
            printer.log(message);

            // A full http or https URL is an external OAuth request; the dialog must be built on
            // the main thread, hence the post.
            if (params.startsWith("http://") || params.startsWith("https://")) {

                CommonUtils.initMainHandler();
                CommonUtils.mainHandler.post(new AuthDialogTask(this, params));

            } else {
                HashMap<String, String> hash = UrlParser.parse(params);
                // Removing cmd leaves only the command's own arguments in hash, which some
                // handlers pass on whole. The earlier commands are matched ignoring case; those
                // from signIn onward must match exactly.
                String cmd = hash.remove("cmd");
                if (cmd.equalsIgnoreCase("modalSet")) {
                    CommonUtils.initMainHandler();
                    CommonUtils.mainHandler.post(new ModalSetRunnable(5, this));
                } else if (cmd.equalsIgnoreCase("modalReset")) {
                    // Skipped while the activity is finishing; the buttons are unlocked only if
                    // viewer is set when the task runs.
                    if (!activity.isFinishing()) {
                        CommonUtils.initMainHandler();
                        CommonUtils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewer != null) {
                                    viewer.setButtonsUnlocked();
                                }
                            }
                        });

                    }
                } else if (cmd.equalsIgnoreCase("init")) {
                    String model = Build.MODEL;
                    // Screen size classes above 3 are reported as Tablet.
                    String deviceType = DisplayUtils.screenSizeClass > 3 ? "Tablet" : "Phone";
                    String deviceName = android.os.Build.DISPLAY;
                    String osVersion = Build.VERSION.RELEASE;
                    String manufacturer = Build.MANUFACTURER;
                    String applyCss = AppContainer.instance().appContext.getString(R.string.smart_flow_custom_css);
                    // The normalized language code, a hyphen and the lowercased country, so a
                    // country of "US" gives the suffix "-us".
                    String uiLanguage = Language.normalizeLanguageCode(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase();
                    // A script object literal with unquoted keys and single-quoted values, not
                    // strict JSON.
                    String initJson = "{systemName:'Android'" +
                            ", deviceModel:'" + model +
                            "', deviceType:'" + deviceType +
                            "', deviceName:'" + deviceName +
                            "', osVer:'" + osVersion +
                            "', manufacturer:'" + manufacturer +
                            "', debug:'" + 0 +
                            "', applycss:'" + applyCss +
                            "', uiLanguage:'" + uiLanguage +
                            "' }";
                    runScript("TextViewAPI.Init(" + initJson + ")");
                    runScript("TextViewAPI.SetUrlsProvider({serviceUrl:'" + ResourceType.ONLINE_VIEW.getBaseUrl(service) + "'})");
                    // With no service the page is told it is a device account.
                    String IsDeviceAccount = (service == null || service.isDeviceAccount()) ? "1" : "0";
                    // Smart-flow stays disabled ("1") unless the app is online and the issue
                    // exists, is not loaded and is not flagged free.
                    String SFisDisabled = "1";
                    if (!AppContainer.instance().getConnectivity().isOffline()) {
                        if (issue != null && !issue.isLoaded() && !issue.isFreeFlag) {
                            SFisDisabled = "0";
                        }
                    }
                    runScript("TextViewAPI.Parameters({ IsDeviceAccount:" + IsDeviceAccount
                            + ", noEventStream:1, SFisDisabled:" + SFisDisabled
                            + ", enableOpinions:0, allowDeviceAccountSharing: 0})");

                    runScript("TextViewAPI.contextMenuOverride('share')");
                    runScript("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");
                    // Each known external sign-in provider is registered by id so the page can
                    // offer it.
                    for (SocialProvider provider : AppContainer.instance().getArticleRepository().getExternalSystems().values()) {
                        runScript("TextViewAPI.registerExternalAuthentication('" + provider.getId() + "')");
                    }

                } else if (cmd.equalsIgnoreCase("ready")) {
                    // Issue data goes before the online state, and the show methods wait on the
                    // flag that setOnlineState sets.
                    if (issue != null) {
                        initIssue(actionsConfig);
                    }
                    setOnlineState(false);
                } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                    setOnlineState(true);

                } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                    if (hash.containsKey("tokens")) {

                        // The page hands its waiting data back through jwindow.share, with the
                        // "share." prefix removed from the type: "share.email" becomes "email",
                        // plain "share" stays "share". That prefix check is case-sensitive, unlike
                        // the match on "share".
                        runScript("jwindow.share(" + jsString(cmd.replace("share.", "")) + ",TextViewAPI.getWaitingData(" + jsString(hash.get("tokens")) + "))");
                    } else {
                        CommonUtils.initMainHandler();
                        // Without tokens the share action is posted as an ActionRunnable instead.
                        CommonUtils.mainHandler.post(new ActionRunnable(5, this));
                    }
                } else if (cmd.equalsIgnoreCase("listen")) {
                    if (viewer != null) {
                        CommonUtils.initMainHandler();
                        CommonUtils.mainHandler.post(new CallbackRunnable(8, this));
                    }

                } else if (cmd.equalsIgnoreCase("print")) {

                } else if (cmd.equalsIgnoreCase("textview")) {
                    if (viewer != null) {
                        CommonUtils.initMainHandler();
                        CommonUtils.mainHandler.post(new TextViewRunnable(7, this));
                    }

                } else if (cmd.equalsIgnoreCase("pageview")) {
                    if (hash.containsKey("artid") || hash.containsKey("issueid")) {
                        String artid = hash.get("artid");
                        String iid = hash.get("issueid");
                        String page = hash.get("page");
                        String listIndex = hash.get("listIndex");
                        // Runs only for an issue other than the open one; the first four
                        // characters of the issue id are taken as the catalog id.
                        if (!TextUtils.isEmpty(iid) && (issue == null || !issue.getIssueKey().equals(iid))) {
                            String cid = iid.substring(0, 4);
                            CatalogIssue catalogIssue = AppContainer.instance().getSessionStore().findIssue(null, cid);
                            // The list position is tracked only when given and the catalog issue
                            // is found.
                            if (!TextUtils.isEmpty(listIndex) && catalogIssue != null) {
                                AppContainer.instance().lifecycleTrackerValue().trackIssueSelected(Integer.parseInt(listIndex));
                            }
                            MyLibraryItem myItem = AppContainer.instance().getUserRepository().findByIssueId(iid);
                            // An issue already in the library opens directly with the article id
                            // and page as extras.
                            if (myItem != null) {
                                Intent intent = AppContainer.instance().getProfileProvider().createIssueIntent(myItem, null);
                                intent.putExtra("article_id", artid);
                                intent.putExtra("page_number", page);
                                activity.startActivity(intent);
                            } else {
                                String date = null;
                                // A date is derived only for ids longer than the catalog id and
                                // only if Issue.parseDate succeeds; Locale.US keeps the yyyy-MM-dd
                                // digits ASCII. Otherwise the date passed on is null.
                                if (iid.length() > 4) {
                                    Date d = Issue.parseDate(iid);
                                    if (d != null) {
                                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
                                    }
                                }
                                CommonUtils.initMainHandler();
                                CommonUtils.mainHandler.post(new OpenIssueByDateTask(this, cid, date));
                            }
                            // Returning skips the in-viewer navigation below.
                            return;
                        }
                    }
                    // Reached for the open issue, for an empty issue id, or with neither artid nor
                    // issueid.
                    if (viewer != null) {
                        CommonUtils.initMainHandler();
                        CommonUtils.mainHandler.post(new SliderActionRunnable(8, this));
                    }
                } else if (cmd.equalsIgnoreCase("showCatalog")) {
                    CommonUtils.initMainHandler();
                    CommonUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Finishing the activity leaves the reader, closing this dialog with
                            // it.
                            activity.finish();
                        }
                    });
                } else if (cmd.equalsIgnoreCase("startSearch")) {
                    // Asks the page for its waiting data, which comes back through
                    // jwindow.getResults as 'startSearch'.
                    runScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData(" + jsString(hash.get("tokens")) + "))");
                } else if (cmd.equalsIgnoreCase("bookmarked")) {
                    if (hash.containsKey("artid")) {
                        CommonUtils.initMainHandler();
                        // Requires artid; the whole argument map is passed on.
                        CommonUtils.mainHandler.post(new UiUpdateRunnable(2, this, hash));
                    }
                } else if (cmd.equals("signIn")) {
                    CommonUtils.initMainHandler();
                    CommonUtils.mainHandler.post(new TaskRunner(4, this));
                } else if (cmd.equals("showUserProfileView")) {
                    runScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData(" + jsString(hash.get("tokens")) + "))");
                } else if (cmd.equals("hotzonestatuschanged")) {
                    // A status update is requested only when the page's status differs from the
                    // current one.
                    if (AppContainer.instance().getLocaleProvider().currentStatus.getStatus() != Integer.parseInt(hash.get("status"))) {
                        AppContainer.instance().getLocaleProvider().requestStatusUpdate(false);
                    }
                } else if (cmd.equals("articleCommentsCountUpdate")) {
                    if (viewer != null) {
                        CommonUtils.initMainHandler();
                        CommonUtils.mainHandler.post(new PopupRunnable(3, this, hash));
                    }
                } else if (cmd.equals("externalAuthentication")) {
                    String provider = hash.get("provider");
                    authManager = AppContainer.instance().getArticleRepository();
                    // The provider is looked up among the "manageAccount" external systems by the
                    // page's provider argument.
                    SocialProvider authProvider = authManager.getExternalSystems("manageAccount")
                            .get(provider);
                    // An authtype of "signup" signs up; anything else, including none, signs in.
                    if ("signup".equals(hash.get("authtype"))) {
                        Disposable disposable = authProvider.signUp(activity, service, true, null, new SocialProvider.AuthCallback() {

                            @Override
                            public void onSuccess(String provider, boolean signIn) {
                                // Success passes the provider id to the page; errors send no
                                // argument.
                                runScript("TextViewAPI.processExternalAuth('" + provider + "')");
                            }

                            @Override
                            public void onError(String error) {
                                runScript("TextViewAPI.processExternalAuth()");
                            }
                        });
                        // Keeping the disposable lets destroy cancel a pending sign-up.
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    } else {
                        Disposable disposable = authProvider.signIn(activity, service, new SocialProvider.AuthCallback() {
                            @Override
                            public void onSuccess(String provider, boolean signIn) {
                                runScript("TextViewAPI.processExternalAuth('" + provider + "')");
                            }

                            @Override
                            public void onError(String error) {
                                runScript("TextViewAPI.processExternalAuth()");
                            }
                        });
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }
                } else if (cmd.equals("showAccount")) {
                    CommonUtils.initMainHandler();
                    CommonUtils.mainHandler.post(new TaskRunner(3, this));
                } else if (cmd.equals("openUrlInExternalBrowser")) {
                    try {
                        // A missing browser is logged instead of thrown.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(hash.get("url")));
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger.log(e);
                    }
                } else if (cmd.equals("pagesetupdated")) {
                    // Stops the viewer when the page set changes, if there is one.
                    if (viewer != null) {
                        viewer.onStop();
                    }
                } else if (cmd.equals("documentview")) {
                    if (hash.containsKey("documentId")) {
                        String documentId = hash.get("documentId");
                        String listIndex = hash.get("listIndex");
                        // Needs a non-empty document id; listIndex may be null.
                        if (!TextUtils.isEmpty(documentId)) {
                            CommonUtils.initMainHandler();
                            CommonUtils.mainHandler.post(new OpenDocumentTask(this, documentId, listIndex));
                        }
                    }
                }
            }
        }

        // Lets helper classes reach the dialog that owns this bridge.
        public TextViewDialog getDialog() {
            // Same object as the dialog field; AuthDialogTask and ExternalAuthCallback use it for
            // the context and for runScript.
            return TextViewDialog.this;
        }

    }

}
