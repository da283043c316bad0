/*
 * Orders or opens one newspaper issue and reacts to the server's answer. setIssue, or the static
 * findServicesForIssue, fills the shared RequestState with the issue prefix, date, chosen service
 * and its account state. openIssue and requestIssue run their work as RxJava Singles on the io
 * scheduler, show an "opening" progress dialog and deliver results on the main thread, keeping
 * each subscription in disposables. onIssuesResponse branches on the response's result codes to
 * open the payment router, show an authorization, purchase or notice dialog, or end in an error
 * dialog. isLoading blocks a second openIssue until it is cleared.
 */
package app.access;

import app.search.ui.SearchRepository;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;


import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileAnalytics;
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueDownloadErrorLogger;
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueDownloadEvent;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileTracker;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.book.repository.ExternalSystemsRepository;
import app.book.repository.ServiceStateTracker;
import app.auth.DispatchingAction;
import alerts.DialogClickHandler;
import analytics3.CompositeAnalyticsTracker;
import app.rx.SubjectHolder;
import app.auth2.AuthKeyCallable;
import app.auth2.ResultConsumer;
import app.factories.AppConfiguration;
import app.di4.AppContainer;
import handlers.ResponseFunction;
import app.dralalia.MirovikManager;
import io.IapData;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.actions2.ConfirmClickListener;
import app.actions2.ConsumerDispatcher;
import app.actions2.ErrorHandler;
import app.actions2.SettingsDialogDispatcher;
import app.reader2.Issue;
import app.nav.AppNavigator;
import app.remote.HttpRequestHelper;
import app.remote.SubscriptionApi;
import progress.ProgressConsumer;
import app.billing.tasks.ServiceHolder;
import oauth.SocialProvider;
import app.database.DbQueries;
import app.database.NewspaperDao;
import app.textview.TextViewDialog;
import app.analytics2.BackgroundTask;
import text.StringBuilders;
import ui.DialogClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class OrderHelper {
    /**
     * Copied into the router arguments as "is_long" by openRouter.
     */
    public boolean isLong;
    /**
     * Read twice: by the default branch of onIssuesResponse to decide whether a restricted account
     * goes to the router, and by openRouter as "show_single_issue_as_latest".
     */
    public boolean showSingleIssueAsLatest;
    /**
     * Together with isPurchased, isArchived and payment.enabled this decides the
     * premium-confirmation flag that openRouter sends; the flag is set only when all four are
     * false.
     */
    public boolean allowSingleIssueBuying;
    public boolean isArchived;
    public boolean isPurchased;
    /**
     * Forwarded unchanged to the router as "process_after_sign_in".
     */
    public boolean processAfterSignIn;
    /** The order screen's request flags (OrderFragment.openOrDownloadIssue); this helper's flow reads none of them. */
    public boolean isSubscribe;
    public boolean isFree;
    public boolean isGift;
    public boolean isPreview;
    public boolean openAfterDownload;
    public boolean addToLibrary;
    public boolean isSilent;
    public boolean fromReader;
    /**
     * Parcelled into the router arguments as "newspaper_info"; it may be null, and Bundle accepts
     * that.
     */
    public NewspaperInfo newspaperInfo;
    public OrderDialogListener orderDialogListener;
    /**
     * One-shot listener: notifyDismiss calls it once and then clears it, so each dismissal needs a
     * callback set again.
     */
    public DismissCallback dismissCallback;
    public ResponseListener callbacks;
    /**
     * Set by openIssue and cleared on most failure paths of onIssuesResponse and in
     * showAuthorizationDialog; the closing error dialog of onIssuesResponse appears only when it
     * is false, and openIssue returns at once while it is true.
     */
    public boolean isLoading;
    public IapData iapData;
    public boolean isPending;
    /**
     * Holds the subscriptions from openIssue, requestIssue, openRouter and the account-management
     * connect, so disposing it cancels them together.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final Activity activity;
    public final NewspaperDao newspaperDao;
    public final MirovikManager mirovikManager;
    public final AppConfiguration appConfiguration;
    public final MyLibraryCatalog myLibraryCatalog;
    public final AppNavigator navigator;
    public final SearchRepository errorDialog;
    public final CompositeAnalyticsTracker analyticsTracker;
    public final javax.inject.Provider<CustomProfileAnalytics> customProfilesProvider;
    public final ExternalSystemsRepository externalSystemsRepository;
    public final ServiceStateTracker serviceStateTracker;
    /**
     * Created empty in the constructor and shared by every instance method; several paths call
     * methods on state.service with no null check, so it must be set first.
     */
    public final RequestState state;

    /**
     * Only stores the collaborators; nothing is requested until openIssue or requestIssue runs.
     */
    public OrderHelper(Activity activity,
                           NewspaperDao newspaperDao,
                           MirovikManager mirovikManager,
                           AppConfiguration appConfiguration,
                           MyLibraryCatalog myLibraryCatalog,
                           AppNavigator appNavigator,
                           SearchRepository errorDialog,
                           CompositeAnalyticsTracker analyticsTracker,
                           javax.inject.Provider<CustomProfileAnalytics> customProfilesProvider,
                           ExternalSystemsRepository externalSystemsRepository,
                           ServiceStateTracker serviceStateTracker) {
        this.activity = activity;
        this.newspaperDao = newspaperDao;
        this.mirovikManager = mirovikManager;
        this.appConfiguration = appConfiguration;
        this.myLibraryCatalog = myLibraryCatalog;
        this.navigator = appNavigator;
        this.errorDialog = errorDialog;
        this.analyticsTracker = analyticsTracker;
        this.customProfilesProvider = customProfilesProvider;
        this.externalSystemsRepository = externalSystemsRepository;
        this.serviceStateTracker = serviceStateTracker;
        this.state = new RequestState();
    }

    /**
     * Collects the usable services that carry the issue's newspaper into {@code allServices}
     * and picks the one the issue should be ordered through.
     */
    public static void findServicesForIssue(CatalogIssue issue, Service catalogService, AbstractList<Service> allServices, RequestState state) {
        // The dao's serviceCache turns each service_id column back into a Service; ids it cannot
        // resolve are skipped.
        NewspaperDao dao = AppContainer.instance().getNewspaperDao();
        String[] args = new String[1];
        String cid = issue.cid;
        LinkedList<Service> services = new LinkedList<>();
        SQLiteDatabase database = AppContainer.instance().databaseHelper.getDatabase();
        args[0] = String.valueOf(cid);
        // Each newspapers row for the cid names one service carrying that newspaper. A null cursor
        // leaves the list empty, so neither allServices nor state changes.
        Cursor cursor = DbQueries.queryBooks(database, "newspapers", null, "cid=?", args, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("service_id");
                while (cursor.moveToNext()) {
                    Service service = dao.serviceCache.findById(cursor.getLong(columnIndex));
                    if (service != null) {
                        services.add(service);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a cache lookup throws.
                cursor.close();
            }
        }
        if (!services.isEmpty()) {
            // First pass: prefer the catalog service, matched by reference, provided it is active,
            // enabled and has account state. That state is the cached billing info, or one fetched
            // through SubscriptionApi when the cache is empty; the break stops at the first match.
            for (Service service : services) {
                if (service == catalogService && AppContainer.instance().getServiceManager().isActive(service)) {
                    if (service.getEnabled()) {
                        AccountState si = service.getBillingInfo() != null ? service.getBillingInfo() : SubscriptionApi.fetchSubscriptionStatus(service);
                        if (si != null) {
                            allServices.add(service);
                            state.service = service;
                            state.serviceInfo = si;
                            break;
                        }
                    }
                }
            }

            if (state.service == null) {
                // A stored preferred service id for this issue prefix; the -1 default and the > 0
                // test mean "no preference". The key uses state.issuePrefix, so the prefix must be
                // set before this call.
                long lastServiceId = AppContainer.instance().getPreferences().getPrefs().getLong("Order-PreferService-" + state.issuePrefix, -1L);
                Service firstTrial = null;
                Service firstWithMoney = null;
                // Second pass: every usable service is appended to allServices. The stored
                // preferred id wins whenever it appears, even after an earlier pick. Trial
                // services go to firstTrial, and the last one seen is kept. The first service
                // whose credits reach minBalance is picked directly; later services that also
                // reach minBalance, and services below it, go to firstWithMoney. Example with
                // minBalance 3: trial A, B with 5 credits, C with 1 credit → B is picked,
                // firstTrial=A, firstWithMoney=C.
                for (Service service : services) {
                    if (AppContainer.instance().getServiceManager().isActive(service)) {
                        if (service.getEnabled()) {
                            AccountState si = service.getBillingInfo() != null ? service.getBillingInfo() : SubscriptionApi.fetchSubscriptionStatus(service);
                            if (si != null) {
                                allServices.add(service);
                                if (lastServiceId > 0 && lastServiceId == service.getId()) {
                                    state.service = service;
                                    state.serviceInfo = si;
                                } else {
                                    if (service.getHasTrial()) {
                                        firstTrial = service;
                                    } else if (si.credits >= AppContainer.instance().appConfiguration().install.minBalance && state.service == null) {
                                        state.service = service;
                                        state.serviceInfo = si;
                                    } else {
                                        firstWithMoney = service;
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallback order: the trial service (if the registry reports trial eligibility or
                // its cached credits reach minBalance), then firstWithMoney, then the first
                // collected service. These branches take serviceInfo from getBillingInfo() rather
                // than from a fetched value.
                if (state.service == null) {
                    if (firstTrial != null && (AppContainer.instance().getServiceRegistry().isTrialEligible() || firstTrial.getBillingInfo().credits >= AppContainer.instance().appConfiguration().install.minBalance)) {
                        state.service = firstTrial;
                        state.serviceInfo = firstTrial.getBillingInfo();
                    } else if (firstWithMoney != null) {
                        state.service = firstWithMoney;
                        state.serviceInfo = firstWithMoney.getBillingInfo();
                    } else if (allServices.size() > 0) {
                        state.service = allServices.get(0);
                        state.serviceInfo = allServices.get(0).getBillingInfo();
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a callback; clearing it after the call keeps a second notifyDismiss
     * from reporting twice.
     */
    public final void notifyDismiss(boolean status) {
        DismissCallback callback = this.dismissCallback;
        if (callback != null) {
            callback.onDismissed(status);
            this.dismissCallback = null;
        }
    }

    /**
     * The isLoading guard turns repeat calls into no-ops while a request is open. The chain runs
     * AuthKeyCallable, flat-maps it through OrderFlatMapper and maps it with CatalogFunction on
     * the io scheduler, then hands the result to OrderResultConsumer on the main thread. Errors go
     * to RxJava's ON_ERROR_MISSING handler, which reports them to RxJavaPlugins.onError; isLoading
     * is not reset on that path.
     */
    public final void openIssue() {
        if (isLoading) {
            return;
        }

        Activity context = this.activity;
        if (context.isFinishing()) {
            return;
        }

        isLoading = true;

        AuthKeyCallable callable = new AuthKeyCallable(1, this);
        io.reactivex.Single fromCallable = io.reactivex.Single.fromCallable(callable);
        OrderFlatMapper flatMapper = new OrderFlatMapper(0, this);
        io.reactivex.Single flatMapped = fromCallable.flatMap(flatMapper);
        CatalogFunction resultMapper = new CatalogFunction(0, this);
        io.reactivex.Single responseSingle = flatMapped.map(resultMapper)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(new ProgressConsumer<>(context, R.string.dlg_opening))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        OrderResultConsumer onSuccess = new OrderResultConsumer(0, this);
        io.reactivex.functions.Consumer<Throwable> onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        responseSingle.subscribe(observer);
        // Keeping the observer in disposables lets the owner cancel the open request, for example
        // when the screen goes away.
        disposables.add(observer);
    }

    /**
     * Many branches of onIssuesResponse send a restricted account straight to the payment router
     * instead of showing dialogs.
     */
    public final boolean isAccessRestricted() {
        return appConfiguration.accountSettings.restricted;
    }

    /**
     * Reads the "result" code in response.issueDetails. "3" and "10" concern pricing and account
     * state, "6" and "7" are refined by "request-access-result", and any other code is the success
     * path with analytics and notices. Branches that return skip the closing error dialog. Every
     * other path ends there, but the dialog appears only when isLoading is false and the activity
     * is alive; description holds its text.
     */
    public final void onIssuesResponse(GetIssuesResponse response, ResponseException exception) {
        HashMap<String, String> issueDetails;
        // A null response is handled like missing details: control goes to the final else, which
        // uses the exception's message when there is one.
        if (response == null) {
            issueDetails = null;
        } else {
            issueDetails = response.issueDetails;
        }
        Service service = state.service;
        // Default error text; later branches replace it with more specific messages.
        String description = activity.getString(R.string.error_ordering_issue);

        if (issueDetails != null) {
            String resultCode = issueDetails.get("result");

            if (resultCode != null) {
                switch (resultCode) {
                    // "3": a restricted account goes to the router. When a price is present, the
                    // router is used if sign-in is enabled and paymentRouter is on, and the
                    // authorization dialog otherwise. With no price, isLoading is cleared and the
                    // generic error dialog follows.
                    case "3":
                        if (isAccessRestricted()) {
                            openRouter(response, Boolean.FALSE);
                            return;
                        }
                        if (issueDetails.get("price") != null) {
                            isLoading = false;
                            AppConfiguration config = appConfiguration;
                            if (config.readerSettings.signInEnabled && config.mirovik.paymentRouter) {
                                openRouter(response, Boolean.FALSE);
                            } else {
                                showAuthorizationDialog(response);
                            }
                            return;
                        }
                        isLoading = false;
                        break;
                    case "6":
                    case "7":
                        // Device accounts skip the access-result codes and go straight to the
                        // authorization dialog.
                        if (state.service.isDeviceAccount()) {
                            showAuthorizationDialog(response);
                            return;
                        }
                        String issueStatus = issueDetails.get("request-access-result");
                        // With no access code, the failure is logged. A restricted account whose
                        // "result-description" is "SubscriptionNotValid" is routed; every other
                        // case gets the generic error dialog.
                        if (issueStatus == null) {
                            logging.Logger.Tree logger = logging.Logger.DEFAULT;
                            logger.e(StringBuilders.tagged(logger, "OrderHelper",
                                    "Unable to get request-access-result for ").append(state.issuePrefix).append(" ").append(state.issueDate)
                                    .toString());
                            isLoading = false;
                            String experienceFlow = issueDetails.get("result-description");
                            if (isAccessRestricted() && experienceFlow != null && experienceFlow.equals("SubscriptionNotValid")) {
                                openRouter(response, Boolean.FALSE);
                                return;
                            }
                        } else if (issueStatus.equals("102")) {
                            description = activity.getString(R.string.error_request_access_result_102);
                            isLoading = false;
                        } else {
                            // "202" is routed only for restricted accounts; otherwise it goes to
                            // the logging branch below with the default or server-supplied text.
                            if (issueStatus.equals("202") && isAccessRestricted()) {
                                openRouter(response, Boolean.FALSE);
                                return;
                            }
                            if (issueStatus.equals("103")) {
                                if (issueDetails.get("price") != null) {
                                    String formatted = issueDetails.get("price-formatted");
                                    String value = issueDetails.get("price");
                                    // The server's formatted price is preferred; a raw price alone
                                    // is shown with two decimals in the default locale, so "4.5"
                                    // becomes "4.50" (or "4,50" where the locale uses a comma). A
                                    // non-numeric raw price makes Float.parseFloat throw
                                    // NumberFormatException.
                                    String price = formatted == null && value != null
                                            ? String.format(Locale.getDefault(), "%.2f", Float.parseFloat(value))
                                            : formatted;
                                    confirmPurchase(activity.getString(R.string.dlg_confirm_archived_issue_purchase, price), response);
                                    return;
                                }
                                isLoading = false;
                            } else {
                                // Unknown codes log the failure and take the server's
                                // "result-full-description" when present; the codes listed below
                                // then replace it with localized text, and any other code keeps
                                // the server text or the default.
                                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                                logger.tag("OrderHelper");
                                logger.e("Request-access-result " + issueStatus + " when retrieving " + state.issuePrefix + " " + state.issueDate);
                                isLoading = false;
                                if (issueDetails.containsKey("result-full-description")) {
                                    description = issueDetails.get("result-full-description");
                                }
                                switch (issueStatus) {
                                    case "203":
                                        description = activity.getString(R.string.dlg_inactive_subscription);
                                        break;
                                    case "401":
                                        description = activity.getString(R.string.error_request_access_result_401);
                                        break;
                                    case "410":
                                        description = activity.getString(R.string.error_request_access_result_410);
                                        break;
                                    case "411":
                                        description = activity.getString(R.string.error_request_access_result_411);
                                        break;
                                    case "420":
                                        description = activity.getString(R.string.error_request_access_result_420);
                                        break;
                                    case "450":
                                        description = activity.getString(R.string.error_request_access_result_450);
                                        break;
                                    case "451":
                                        description = activity.getString(R.string.error_request_access_result_451);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Every non-returning path in "6"/"7" has cleared isLoading, so the error
                        // dialog follows whenever the activity is not finishing.
                        break;
                    // "10" always returns, so the trailing error dialog never appears for it;
                    // inside this case only the session-label branch clears isLoading itself.
                    case "10":
                        // A non-empty message from an external service is shown verbatim as the
                        // account-status text.
                        if (!TextUtils.isEmpty(issueDetails.get("external-service-response"))) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                            String title = activity.getString(R.string.account_status);
                            builder.setTitle(title);
                            CharSequence message = issueDetails.get("external-service-response");
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.btn_ok, new IssueDialogClickListener(this, response));
                            builder.show();
                        } else if (service != null && service.getBillingInfo() != null && !service.isDeviceAccount() && !service.getBillingInfo().trialActive) {
                            if (appConfiguration.payment.enabled) {
                                if (isAccessRestricted()) {
                                    openRouter(response, Boolean.FALSE);
                                } else {
                                    String price = issueDetails.get("price-formatted");
                                    if (price == null) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        String title = activity.getString(R.string.account_status);
                                        builder.setTitle(title);
                                        String message = activity.getString(R.string.dlg_inactive_subscription);
                                        builder.setMessage(message);
                                        builder.setPositiveButton(activity.getString(R.string.btn_ok), new ConfirmClickListener(2, this));
                                        builder.show();
                                    } else {
                                        confirmPurchase(activity.getString(R.string.dlg_confirm_issue_purchase, price), response);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(issueDetails.get("subscription-behaviour"))) {
                                // Payments disabled but a subscription behaviour given: the
                                // subscription manager is refreshed and TextViewDialog shows the
                                // invalid-subscription message for that behaviour.
                                String behaviour = issueDetails.get("subscription-behaviour");
                                AppContainer.instance().getSubscriptionManager().refresh();
                                Service currentService = state.service;
                                TextViewDialog dialog = new TextViewDialog(activity, null, currentService);
                                dialog.showInvalidSubscription(behaviour);
                            } else {
                                SubscriptionApi.ExternalAccount account = state.externalAccount;
                                // Account management opens only for an external account with an id
                                // while not connected to the mirovik. Otherwise the session id, or
                                // "" without account state, is set as the response label before
                                // routing.
                                if (account != null && !TextUtils.isEmpty(account.externalId) && !mirovikManager.currentStatus.isActive()) {
                                    SubscriptionApi.ExternalAccount externalAccount = state.externalAccount;
                                    // The "library" entry of the "manageAccount" external systems
                                    // is cast to SocialProvider, and that provider's id becomes
                                    // the AuthCallback target.
                                    SocialProvider provider = (SocialProvider) externalSystemsRepository.getExternalSystems("manageAccount").get("library");
                                    String target = provider.getId();
                                    Service requiredService = ServiceHolder.getCurrentService();
                                    String externalId = externalAccount.externalId;
                                    AuthCallback callback = new AuthCallback(this, target);
                                    io.reactivex.disposables.Disposable d = provider.connect(activity, requiredService, true, externalId, callback);
                                    // connect may return no disposable; only a real one is
                                    // tracked.
                                    if (d != null) {
                                        disposables.add(d);
                                    }
                                } else {
                                    AccountState externalAccountInfo = state.serviceInfo;
                                    response.label = externalAccountInfo != null ? externalAccountInfo.sessionId : "";
                                    isLoading = false;
                                    openRouter(response, Boolean.FALSE);
                                }
                            }
                        } else {
                            // Device accounts, missing billing info and active trials reach here.
                            // In-app products go to the router when IAP is not disabled and
                            // paymentRouter is on; everything else gets the authorization dialog.
                            if (!response.iapProducts.isEmpty()) {
                                AppConfiguration config = appConfiguration;
                                if (!config.accountSettings.iapDisabled && config.mirovik.paymentRouter) {
                                    openRouter(response, Boolean.FALSE);
                                    return;
                                }
                            }
                            showAuthorizationDialog(response);
                        }
                        return;
                    default:
                        // Any other result code, including "0". For a non-device service with
                        // payments enabled and showSingleIssueAsLatest set, a restricted account
                        // is routed; the router's "not_allow_buying_single_issue" flag is true
                        // only when the result is "0".
                        boolean isServiceIdentityAvailable = showSingleIssueAsLatest && service != null && !service.isDeviceAccount() && appConfiguration.payment.enabled;

                        if (isServiceIdentityAvailable && isAccessRestricted()) {
                            openRouter(response, resultCode.equals("0"));
                            return;
                        }

                        RequestState requestState = state;
                        if (requestState.issueDate != null) {
                            // The analytics key repeats the prefix-plus-yyyyMMdd layout that
                            // setIssue parses. Each profile tracker gets an IssueDownloadEvent and
                            // errors are logged; this subscription is not added to disposables.
                            String issueKey = requestState.issuePrefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(requestState.issueDate.date);
                            CustomProfileAnalytics analytics = customProfilesProvider.get();
                            Issue issue = new Issue(issueKey, "");
                            io.reactivex.Observable<ProfileTracker> trackers = analytics.getProfileTrackersForIssue(issue);
                            IssueDownloadEvent event = new IssueDownloadEvent(issue);
                            ConsumerDispatcher onNext = new ConsumerDispatcher(5, event);
                            IssueDownloadErrorLogger errorLogger = new IssueDownloadErrorLogger(logging.Logger.DEFAULT);
                            ConsumerDispatcher onError = new ConsumerDispatcher(4, errorLogger);
                            io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
                            trackers.subscribe(new io.reactivex.internal.observers.LambdaObserver<>(onNext, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer()));
                        }

                        String alertMessage = "";
                        boolean showAlert = false;

                        // Only take a copy of the commands when an alert is actually waiting
                        boolean alertPending = false;
                        List pendingCommands = HttpRequestHelper.pendingCommands;
                        // Scanning under the list's own lock avoids copying the shared command
                        // list when no Alert is waiting.
                        synchronized (pendingCommands) {
                            Iterator iterator = pendingCommands.iterator();
                            while (iterator.hasNext()) {
                                if (((HttpRequestHelper.Command) iterator.next()).type.equals(HttpRequestHelper.Command.CommandType.Alert)) {
                                    alertPending = true;
                                    break;
                                }
                            }
                        }
                        if (alertPending) {
                            // Only the first Alert is consumed. It is removed from the shared list
                            // under its lock whether or not its text is used. If the activity is
                            // finishing, showAlert still becomes true with an empty message, so
                            // neither the alert nor notifyDismiss(true) runs.
                            for (HttpRequestHelper.Command command : (ArrayList<HttpRequestHelper.Command>) HttpRequestHelper.copyPendingCommands()) {
                                if (HttpRequestHelper.Command.CommandType.Alert.equals(command.type)) {
                                    if (!activity.isFinishing()) {
                                        alertMessage = command.data;
                                    }
                                    LinkedList commands = HttpRequestHelper.pendingCommands;
                                    synchronized (commands) {
                                        commands.remove(command);
                                    }
                                    showAlert = true;
                                    break;
                                }
                            }
                        }

                        MyLibraryItem recentItem = null;
                        RequestState current = state;
                        IssueDateInfo issueDate = current.issueDate;
                        if (issueDate != null) {
                            // A library copy of this same issue, if any; its recent flag drives
                            // the limited-publications notice.
                            recentItem = myLibraryCatalog.findByPrefixAndDate(current.issuePrefix, issueDate.date);
                        }

                        // Without the unlimited-library feature, a recent copy adds a notice with
                        // that copy's date formatted as "MMM dd yyyy HH:mm" in the US locale. It
                        // is separated from any server alert by a blank line.
                        if (recentItem != null && recentItem.isRecent() && !appConfiguration.features.unlimitedLibrary) {
                            DateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US);
                            if (alertMessage != null && !alertMessage.isEmpty()) {
                                alertMessage = alertMessage.concat("\n\n");
                            }

                            alertMessage = StringBuilders.of(alertMessage)
                                    .append(String.format(activity.getString(R.string.limited_publications_dialog_message),
                                            df.format(recentItem.getIssueDate()))).toString();
                            showAlert = true;
                        }

                        // A single dialog combines the server alert and the library notice; an
                        // empty combined message shows nothing.
                        if (showAlert && alertMessage != null && !alertMessage.isEmpty()) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                                    R.style.Theme_Pressreader_Info_Dialog_Alert);
                            builder.setMessage(alertMessage);
                            builder.setCancelable(true);
                            builder.setOnCancelListener(new AlertCancelListener(this));
                            builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogClickListener(3, this));
                            builder.show();
                        }

                        // With no alert, success is reported at once; when an alert was taken,
                        // notifyDismiss is not called here.
                        if (!showAlert) {
                            notifyDismiss(true);
                        }
                        // This case leaves isLoading as it was, so after openIssue set it the
                        // error dialog below is skipped.
                        break;
                }
            } else {
                // Details arrived without a "result" code; this is logged and ends in the generic
                // error dialog.
                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                logger.e(StringBuilders.tagged(logger, "OrderHelper", "Unable to retrieve issue ").append(state.issuePrefix)
                        .append(" ").append(state.issueDate).toString());
                isLoading = false;
            }
        } else {
            // No details at all: the exception's errorMessage replaces the default text, and
            // without an exception the failure is only logged.
            if (exception != null) {
                description = exception.errorMessage;
            } else {
                logging.Logger.Tree logger = logging.Logger.DEFAULT;
                logger.e(StringBuilders.tagged(logger, "OrderHelper", "Unable to retrieve issue ").append(state.issuePrefix)
                        .append(" ").append(state.issueDate).toString());
            }
            isLoading = false;
        }

        // Shared end of every non-returning path; the finishing check keeps a dialog from being
        // shown on a closing activity.
        if (!isLoading && !activity.isFinishing()) {
            Context context = activity;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            String title = context.getString(R.string.error_dialog_title);
            builder.setTitle(title);
            builder.setMessage(description);
            builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogClickHandler(3, this));
            builder.show();
        }
    }

    /**
     * Unlike openIssue there is no isLoading guard. BackgroundTask runs on the io scheduler, and
     * ResponseFunction's doOnSuccess also runs there before the switch to the main thread. The
     * progress dialog is composed after observeOn. Success goes to ResultConsumer and errors to
     * ErrorHandler.
     */
    public final void requestIssue() {
        BackgroundTask task = new BackgroundTask(2, this);
        io.reactivex.Single fromCallable = io.reactivex.Single.fromCallable(task);
        ResponseFunction responseFunction = new ResponseFunction(1, this);
        io.reactivex.Single responseSingle = fromCallable.doOnSuccess(responseFunction)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(new ProgressConsumer<>(activity, R.string.dlg_opening));
        ResultConsumer onSuccess = new ResultConsumer(2, this);
        ErrorHandler onError = new ErrorHandler(3, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        responseSingle.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Sets the issue to order from a key made of a 4-character prefix followed by a yyyyMMdd date.
     */
    public final void setIssue(Service service, String issueKey) {
        // The key must be at least 12 characters or substring throws
        // StringIndexOutOfBoundsException; characters after the twelfth are ignored.
        String prefix = issueKey.substring(0, 4);
        Date date;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; only text it cannot read as the pattern reaches the catch.
            date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueKey.substring(4, 12));
        } catch (ParseException e) {
            logging.Logger.e(e);
            throw new IllegalArgumentException("Invalid issue format");
        }
        // Only prefix, date and service are replaced; serviceInfo and the other RequestState
        // fields keep earlier values.
        RequestState requestState = state;
        requestState.issuePrefix = prefix;
        requestState.issueDate = new IssueDateInfo(date);
        requestState.service = service;
    }

    /**
     * Chooses between a subscribe prompt or the router, a hotspot notice, and a general
     * authorization dialog. The ErrorCallback seeded with FALSE is shared by all button and cancel
     * listeners of the chosen dialog.
     */
    public final void showAuthorizationDialog(GetIssuesResponse response) {
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Boolean handled;
        ErrorCallback<Boolean> onUserNameListener = new ErrorCallback<>(handled = Boolean.FALSE);
        // The localized edition name is used unless that resource is empty; then the chosen
        // service's title replaces it.
        String serviceName = activity.getString(R.string.smart_edition_name);
        RequestState requestState = state;
        if (serviceName.isEmpty()) {
            Service service = requestState.service;
            if (service != null) {
                serviceName = service.getTitle();
            }
        }

        AppConfiguration config = appConfiguration;

        boolean isActive = config.payment.enabled;
        AppConfiguration.ReaderSettings readerSettings = config.readerSettings;
        AppConfiguration.Mirovik mirovik = config.mirovik;
        // Operator precedence reads this as: payments disabled, OR (paymentRouter on AND
        // restricted access AND no registered emails). Only with sign-in enabled does this branch
        // return; otherwise control continues to the dialogs below.
        if (!isActive || mirovik.paymentRouter && isAccessRestricted() && config.accountSettings.registeredEmails.isEmpty()) {
            isLoading = false;
            if (readerSettings.signInEnabled) {
                // Device accounts with the subscription prompt enabled get a subscribe-or-sign-in
                // dialog and a barrier analytics event; other cases open the router. state.service
                // must be non-null here.
                if (config.subscription.promptEnabled && requestState.service.isDeviceAccount()) {
                    String title = response.getIssueTitle();
                    analyticsTracker.onBarrierIssueShown(title);

                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    Spanned spanned = Html.fromHtml(activity.getString(R.string.subscribe_to_service_title, serviceName));
                    dialogBuilder.setTitle(spanned);
                    dialogBuilder.setMessage(Html.fromHtml(activity.getString(R.string.subscribe_to_service_description, serviceName)));
                    dialogBuilder.setPositiveButton(R.string.subscribe, new SubscribeClickListener(1, this, response));
                    dialogBuilder.setNegativeButton(R.string.sign_in, new SettingsDialogDispatcher(1, this));
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setOnCancelListener(new SubscribeCancelListener(0, this));
                    dialogBuilder.show();
                } else {
                    openRouter(response, handled);
                }
                return;
            }
        }

        // Hotspot-only configurations never offer sign-in; they get a notice whose button leads to
        // the hotspot map.
        if (mirovik.hotspotOnly) {
            androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(activity);
            String title = activity.getString(R.string.account_status);
            builder2.setTitle(title);
            builder2.setMessage(activity.getString(R.string.hotspot_not_available_dialog));
            builder2.setCancelable(true);
            builder2.setOnCancelListener(new DialogCancelDelegate(this, onUserNameListener));
            builder2.setPositiveButton(activity.getString(R.string.hotspot_see_map), new MultiActionClickListener(this, onUserNameListener));
            if (!activity.isFinishing()) {
                builder2.show();
            }
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        String title = activity.getString(R.string.account_status);
        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(activity.getString(R.string.authorization_text, serviceName)));
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogDismissDelegate(this, onUserNameListener));
        // Buttons: sign-in, plus sign-up unless disabled, for device accounts; OK for other
        // accounts when sign-in is enabled; install-full-version plus cancel for a non-full
        // version; otherwise only cancel.
        if (readerSettings.signInEnabled) {
            if (requestState.service.isDeviceAccount()) {
                builder.setPositiveButton(R.string.sing_in, new IssuesConfirmClickListener(this, onUserNameListener, response));
                if (!mirovik.signUpDisabled) {
                    builder.setNegativeButton(R.string.sign_up, new IssuesDownloadClickListener(this, onUserNameListener, response));
                }
            } else {
                builder.setPositiveButton(R.string.btn_ok, new AuthorizationOkClickListener(0, this, onUserNameListener));
            }
        } else if (!readerSettings.fullVersion) {
            builder.setPositiveButton(R.string.install_fullversion, new AlertDialogClickHandler(0, this));
            builder.setNegativeButton(R.string.btn_cancel, new InstallCancelClickListener(this, onUserNameListener));
        } else {
            builder.setNegativeButton(R.string.btn_cancel, new CancelClickListener(0, this, onUserNameListener));
        }
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * The string argument is used as the whole dialog message, not just the price. Only a set,
     * non-device service gets the non-cancelable confirm/cancel dialog; a null service or a device
     * account falls back to the authorization dialog. A finishing activity gets nothing.
     */
    public final void confirmPurchase(String price, GetIssuesResponse response) {
        Service service = state.service;

        if (service != null && !service.isDeviceAccount()) {
            ErrorCallback<Boolean> callback = new ErrorCallback<>(Boolean.FALSE);
            Activity activity = this.activity;

            if (!activity.isFinishing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                String title = activity.getString(R.string.confirmation);
                builder.setTitle(title);
                builder.setMessage(price);
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.btn_confirm), new PurchaseConfirmClickListener(this, callback));
                builder.setNegativeButton(activity.getString(R.string.btn_cancel), new PurchaseCancelClickListener(0, this, callback));
                builder.show();
            }
            return;
        }
        showAuthorizationDialog(response);
    }

    /**
     * Each call first subscribes to IssueTarget events on SubjectHolder, handled on the main
     * thread by DispatchingAction, then opens the payment options with the order flags. Repeated
     * calls add further subscriptions to disposables.
     */
    public final void openRouter(GetIssuesResponse response, Boolean showSingleIssuePurchaseDialog) {
        io.reactivex.disposables.Disposable d = SubjectHolder.INSTANCE
                .ofType(IssueTarget.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DispatchingAction(1, this));
        disposables.add(d);

        Bundle arguments = new Bundle();
        arguments.putParcelable("get_issues_result", response);
        arguments.putBoolean("is_long", isLong);
        arguments.putParcelable("newspaper_info", newspaperInfo);
        arguments.putBoolean("process_after_sign_in", processAfterSignIn);
        arguments.putBoolean("show_single_issue_as_latest", showSingleIssueAsLatest);
        // putBoolean unboxes the Boolean argument, so passing null throws NullPointerException.
        arguments.putBoolean("not_allow_buying_single_issue", showSingleIssuePurchaseDialog);
        // True only when single-issue buying is off, the issue is neither purchased nor archived,
        // and payments are disabled.
        arguments.putBoolean("PaymentViewModelPremiumConfirmationKey", !allowSingleIssueBuying && !isPurchased && !isArchived && !appConfiguration.payment.enabled);
        // The router fragment found for the activity is where AppNavigator opens the payment
        // options.
        RouterFragment fragment = AppNavigator.RouterLookup.getRouterFragment(activity);

        navigator.openPaymentOptions(fragment, arguments);
    }

    /**
     * Mutable state of one order. issuePrefix and issueDate identify the issue; service and
     * serviceInfo hold the account it is ordered through; externalAccount drives the
     * account-management branch of onIssuesResponse.
     */
    public static final class RequestState {
        public String issuePrefix;
        public IssueDateInfo issueDate;
        public boolean requested;
        public boolean purchased;
        public Service service;
        public AccountState serviceInfo;
        public boolean isHandled;
        public SubscriptionApi.ExternalAccount externalAccount;
        /** The account-management link AuthCallback waits for; it clears this before requesting again. */
        public Object pendingAuth;
    }

    /**
     * The success path of onIssuesResponse reports true through this when no alert has to be
     * shown.
     */
    public interface DismissCallback {
        void onDismissed(boolean status);
    }

    public interface ResponseListener {
        void onSuccess(GetIssuesResponse result);

        void onFailure(GetIssuesResponse response);
    }

    /**
     * Event type that openRouter filters SubjectHolder emissions by; it pairs a service with a key
     * and copies neither.
     */
    public static final class IssueTarget {
        public final String key;
        public final Service service;

        public IssueTarget(Service service, String key) {
            this.key = key;
            this.service = service;
        }
    }

    /**
     * Empty type held in the orderDialogListener field.
     */
    public interface OrderDialogListener {}
}
