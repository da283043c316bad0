/*
 * One class serving as several unrelated callbacks: the kind chosen at construction decides both
 * what the target object is and what accept or apply does with the incoming value. accept handles
 * a newspaper layout load failure, an order flow result, a device authorization, a hot spot button
 * update and a comments thread error. apply maps an authorized service, a PDF page thumbnail, a
 * category feed page and search results. Each branch casts the target and the argument without
 * checks, so a kind paired with the wrong target type throws ClassCastException.
 */
package app.auth;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;
import com.evsanor.pressreader.android.newspaperview.ActionConsumer;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.access.OrderHelper;
import app.color.BoundConsumer;
import app.di4.AppContainer;
import events.CollectionEvent;
import app.homefeed.CategoryFeedSource;
import app.hotspot.HotSpotStatusModel;
import app.network.SingleFromEmitter;
import app.pageslider.PdfThumbnailTask;
import app.pdf.ArticleImageLoader;
import app.reader2.Page;
import app.remote.ServiceInfo;
import app.rx.SubjectHolder;
import app.search.ui.ResultsHolder;
import app.search.ui.SearchAdapter;
import hub.items.HubEntry;
import hub.items.LoadingHubItem;

import io.reactivex.disposables.Disposable;
import functional.ValueConsumer;
import functional.ValueMapper;

import logging.Logger;

import io.reactivex.Single;
public final class DispatchingAction implements ValueMapper, ValueConsumer
{
    /**
     * Selects the branch in both accept and apply, and the same number means different things in
     * the two; for example, kind 2 is device authorization in accept but a category feed in apply.
     */
    public final int kind;
    public final Object target;

    public DispatchingAction(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object obj)
    {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // The failure goes to the view's error handler first, then is logged under the tag
            // "LoadLayout".
            case 0: {
                NewspaperView newspaperView = (NewspaperView) target;
                Throwable error = (Throwable) obj;
                newspaperView.errorHandler.handle(error);
                Logger.LogPrinter logPrinter = Logger.printer;
                logPrinter.tag("LoadLayout");
                logPrinter.error(error);
                return;
            }
            case 1: {
                OrderHelper orderHelper = (OrderHelper) target;
                OrderHelper.IssueTarget issueTarget = (OrderHelper.IssueTarget) obj;
                // The reads and the dismiss happen while holding the helper's monitor, so code
                // synchronized on the same helper sees them as one step.
                synchronized (orderHelper) {
                    // The view's service is replaced only when callbacks exist and the incoming
                    // service differs from the current state's; the callbacks object is cast to a
                    // BoundConsumer whose target is an ArticleDetailsView.
                    if (orderHelper.callbacks != null && !issueTarget.service.equals(orderHelper.state.service)) {
                        OrderHelper.ResponseListener callbacks = orderHelper.callbacks;
                        Service service = issueTarget.service;
                        ((ArticleDetailsView) ((BoundConsumer) callbacks).getTarget()).service = service;
                    }
                    // When the incoming key equals the current issue prefix, the order flow is
                    // dismissed with true.
                    if (orderHelper.state.issuePrefix.equals(issueTarget.key)) {
                        orderHelper.notifyDismiss(true);
                    }
                }
                return;
            }
            case 2: {
                // The received service is set before the check starts, so the authorizer already
                // holds it when checkStorageAndAuthorize(true) runs.
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) target;
                deviceAuthorizer.setService((Service) obj);
                deviceAuthorizer.checkStorageAndAuthorize(true);
                return;
            }
            case 3: {
                HotSpotFloatingButton hotSpotFloatingButton = (HotSpotFloatingButton) target;
                Boolean value = (Boolean) obj;
                int initialState = HotSpotFloatingButton.INITIAL_STATE;
                hotSpotFloatingButton.getClass();
                // The button is given the locale provider's current hot spot status paired with
                // Boolean.FALSE.
                HotSpotStatusModel hotSpotStatusModel = AppContainer.instance().getLocaleProvider().currentStatus;
                hotSpotFloatingButton.applyHotSpot(new Pair<>(hotSpotStatusModel, Boolean.FALSE));
                return;
            }
            // Kind 4 (a lifecycle library copy): DispatchingActionLibraryBranches.
            // Logs the error, then dismisses the progress indicator whatever the error was.
            case 5: {
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) target;
                Throwable error = (Throwable) obj;
                int none = BaseCommentsThreadView.NONE;
                baseCommentsThreadView.getClass();
                Logger.error(error);
                baseCommentsThreadView.dismissProgress();
                return;
            }
            // The default (a dialog of another version): DispatchingActionOtherBranches.
        }
    }

    @Override
    public Object apply(Object obj)
    {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                // Looks up the local service named in the info. If it exists, it gets the
                // authorizer's email as its URL and is enabled, and the info is marked as not
                // needing authorization. The same info object is returned either way, so an
                // unknown name leaves authorizationRequired as it was.
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) target;
                ServiceInfo serviceInfo = (ServiceInfo) obj;
                Service service = deviceAuthorizer.serviceManager.getService(serviceInfo.serviceName);
                if (service != null) {
                    service.setUrl(deviceAuthorizer.getEmail());
                    service.setEnabled(true);
                    serviceInfo.authorizationRequired = false;
                }
                return serviceInfo;
            }
            case 1: {
                PageSliderController pageSliderController = (PageSliderController) target;
                Page page = (Page) obj;
                ArticleImageLoader articleImageLoader = pageSliderController.pageFilter;
                // The result is a SingleFromEmitter around a PdfThumbnailTask for this page, built
                // with the controller's pageFilter image loader.
                return new SingleFromEmitter<>(new PdfThumbnailTask(pageSliderController, page, articleImageLoader));
            }
            case 2: {
                CategoryFeedSource categoryFeedSource = (CategoryFeedSource) target;
                JsonElement jsonElement = (JsonElement) obj;
                categoryFeedSource.getClass();
                // A JSON null response yields an empty list and sets canLoadMore to true; a value
                // that is neither null nor an object makes getAsJsonObject throw
                // IllegalStateException.
                if (jsonElement.isJsonNull()) {
                    categoryFeedSource.canLoadMore = true;
                    return Single.just(new ArrayList<>());
                }
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                // Every path here sets canLoadMore to true except the one that loads articles.
                if (asJsonObject.has("items") && asJsonObject.get("items").isJsonArray()) {
                    JsonArray asJsonArray = asJsonObject.get("items").getAsJsonArray();
                    // An empty items array yields a list holding at most a LoadingHubItem; the
                    // check reads items.get(size - 1), so the feed must already hold at least one
                    // item or IndexOutOfBoundsException is thrown.
                    if (asJsonArray.size() == 0) {
                        categoryFeedSource.canLoadMore = true;
                        ArrayList arrayList = new ArrayList<>();
                        List<HubEntry> items = categoryFeedSource.items;
                        // The loading marker is appended only once at the end of the feed
                        if (!(items.get(items.size() - 1) instanceof LoadingHubItem)) {
                            arrayList.add(new LoadingHubItem());
                        }
                        return Single.just(arrayList);
                    } else {
                        // loadedCount grows by the page size before the articles are loaded; for
                        // example, 20 already loaded plus a 10-item page gives 30.
                        int loadedCount = categoryFeedSource.loadedCount;
                        categoryFeedSource.loadedCount = asJsonArray.size() + loadedCount;
                        return categoryFeedSource.loadArticles(asJsonArray, categoryFeedSource.getExtraParams());
                    }
                } else {
                    // A missing or non-array items field becomes an IOException delivered through
                    // the Single rather than thrown.
                    categoryFeedSource.canLoadMore = true;
                    return Single.error(new IOException("Something went wrong"));
                }
            }
            default: {
                // Any kind above 2 treats the target as a SearchAdapter: the list is stored in its
                // results state, and that same ResultsHolder is returned.
                SearchAdapter resultsLoader = (SearchAdapter) target;
                List list = (List) obj;
                ResultsHolder results = resultsLoader.results;
                results.state.items = list;
                return results;
            }
        }
    }
}
