/*
 * Static entry points that decide whether an issue is opened from the user's library or ordered
 * first. Lookups go by cid and issue date in the user repository. An issue with no entry, or with
 * isPdfDownloaded or isPurchasedFlag set, takes the order path: its catalog data is loaded and
 * handed to OpenNewspaperConsumer on the main thread. Otherwise the item goes through
 * openDocumentInfo and launchDocument, which run an access check before ArticleIntentAction starts
 * the issue activity.
 */
package app.book;

import android.app.Activity;

import app.access.AccessUtilsKt;
import app.access.NetworkUtils;
import app.actions2.IdleTimeoutActivity;
import app.book.OpenRequest.Info;
import app.di4.AppContainer;
import app.content.ContentState;
import app.document.LibraryDocument;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;
import app.tasks2.UiUpdateRunnable;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.Date;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class OpenNewspaperHelper {
    /**
     * One container shared by every caller. clear, unlike dispose, disposes each pending load and
     * leaves the container usable for later adds.
     */
    public static final CompositeDisposable disposables = new CompositeDisposable();

    public static void cancelPending() {
        disposables.clear();
    }

    /** The details screen releases the pending loads when its view goes. */
    public static void release() {
        cancelPending();
    }

    /**
     * The two Builder overloads, open and orderAndOpen, behave the same: each converts the request
     * with toInfo and runs the Info version of orderAndOpen.
     */
    public static void open(IdleTimeoutActivity idleTimeoutActivity, OpenNewspaperRequest.Builder request, UiUpdateRunnable runnable, String tag) {
        orderAndOpen(idleTimeoutActivity, request.toInfo(), runnable, tag);
    }

    public static void orderAndOpen(IdleTimeoutActivity idleTimeoutActivity, OpenNewspaperRequest.Builder request, UiUpdateRunnable runnable, String tag) {
        orderAndOpen(idleTimeoutActivity, request.toInfo(), runnable, tag);
    }

    /**
     * Documents are looked up under the key doc_id_ followed by the document id. A new
     * LibraryDocument is created and added when no item exists or the found item has either flag
     * set. Its rowId is computed after catalogEntry is set.
     */
    public static MyLibraryItem getOrCreateDocument(ContentState.Document document) {
        MyLibraryItem item = AppContainer.instance().getUserRepository().findByIssueId("doc_id_" + document.id);
        if (item == null || item.isPdfDownloaded || item.isPurchasedFlag) {
            item = new LibraryDocument(document);
            item.catalogEntry = CatalogIssue.ItemType.Document;
            item.rowId = LibraryStorage.computeRowId(item);
            AppContainer.instance().getUserRepository().addItem(item, false);
        }
        return item;
    }

    /**
     * An issue already in the repository is never ordered again, whatever its flags. It is handed
     * to openFromLibrary only when openWhenDone is set, and otherwise the call does nothing. A
     * missing issue is ordered with no success runnable and no tag.
     */
    public static void openOrOrder(IdleTimeoutActivity idleTimeoutActivity, NewspaperInfo newspaperInfo, boolean autoDownload, boolean openWhenDone) {
        if (AppContainer.instance().getUserRepository().findByPrefixAndDate(newspaperInfo.cid, newspaperInfo.issueDate) != null) {
            if (openWhenDone) {
                openFromLibrary(idleTimeoutActivity, newspaperInfo.cid, newspaperInfo.issueDate);
            }
            return;
        }
        Info options = new Info(newspaperInfo);
        options.openWhenDone = openWhenDone;
        options.autoDownload = autoDownload;
        orderAndOpen(idleTimeoutActivity, options, null, null);
    }

    public static void openDocument(IdleTimeoutActivity idleTimeoutActivity, ContentState.Document document) {
        MyLibraryItem orCreateDocument = getOrCreateDocument(document);
        orCreateDocument.setDownloadEnabled(false);
        idleTimeoutActivity.startActivity(AppContainer.instance().getProfileProvider().createIssueIntent(orCreateDocument, null));
    }

    public static void launchDocument(Activity activity, NewspaperInfo newspaperInfo, Runnable runnable, String tag) {
        if (newspaperInfo == null) {
            return;
        }
        MyLibraryItem findByPrefixAndDate = AppContainer.instance().getUserRepository().findByPrefixAndDate(newspaperInfo.cid, newspaperInfo.issueDate);
        // Only an existing item whose isDownloadPending is true goes on. Any other item, or a null
        // NewspaperInfo, returns without starting anything or running the runnable.
        if (findByPrefixAndDate != null && findByPrefixAndDate.isDownloadPending()) {
            // An incomplete issue is not opened over a cellular connection unless it is still syncing
            if (findByPrefixAndDate.isComplete() || !NetworkUtils.isCellularAvailable() || findByPrefixAndDate.isSyncPending) {
                // The tag becomes the section name of the issue intent that ArticleIntentAction
                // builds once the access check runs it.
                AccessUtilsKt.checkAccessPermission(activity, null, findByPrefixAndDate, new ArticleIntentAction(findByPrefixAndDate, tag, newspaperInfo, activity, runnable));
            }
        }
    }

    public static void openFromLibrary(IdleTimeoutActivity idleTimeoutActivity, String cid, Date date) {
        MyLibraryItem findByPrefixAndDate = AppContainer.instance().getUserRepository().findByPrefixAndDate(cid, date);
        if (findByPrefixAndDate == null || findByPrefixAndDate.isPdfDownloaded || findByPrefixAndDate.isPurchasedFlag) {
            return;
        }
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.cid = cid;
        newspaperInfo.issueDate = date;
        openDocumentInfo(idleTimeoutActivity, newspaperInfo, findByPrefixAndDate, null, null);
    }

    public static void orderAndOpen(IdleTimeoutActivity idleTimeoutActivity, Info options, UiUpdateRunnable runnable, String tag) {
        NewspaperInfo newspaperInfo = options.info;
        MyLibraryItem findByPrefixAndDate = AppContainer.instance().getUserRepository().findByPrefixAndDate(newspaperInfo.cid, newspaperInfo.issueDate);
        // Missing or flagged items are ordered: the newspaper is loaded by cid from the session
        // store and observed on the main thread, so OpenNewspaperConsumer runs there.
        if (findByPrefixAndDate == null || findByPrefixAndDate.isPdfDownloaded || findByPrefixAndDate.isPurchasedFlag) {
            Single single = AppContainer.instance().getSessionStore().loadNewspaper(newspaperInfo.cid).observeOn(AndroidSchedulers.mainThread());
            OpenNewspaperConsumer consumer = new OpenNewspaperConsumer(newspaperInfo, idleTimeoutActivity, options, runnable, tag);
            io.reactivex.functions.Consumer<Throwable> onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, onError);
            single.subscribe(observer);
            // Kept in disposables so that cancelPending or release, which
            // DownloadSessionManager.dispose calls, can drop a load that has not finished yet.
            disposables.add(observer);
        } else if (options.openMyLibraryItem) {
            logging.Logger.Tree log = logging.Logger.DEFAULT;
            log.tag("OpenNewspaperHelper");
            log.d("Options: %s", options.toString());
            openDocumentInfo(idleTimeoutActivity, newspaperInfo, findByPrefixAndDate, runnable, tag);
        }
    }

    public static void openDocumentInfo(IdleTimeoutActivity idleTimeoutActivity, NewspaperInfo newspaperInfo, MyLibraryItem myLibraryItem, UiUpdateRunnable runnable, String tag) {
        // The item is launched at once when it is complete, when the activity is null or
        // finishing, when cellular is not available, or while it is syncing. Only an incomplete,
        // non-syncing item on cellular with a live activity goes through runWithWifiCheck.
        if (myLibraryItem.isComplete() || idleTimeoutActivity == null || idleTimeoutActivity.isFinishing() || !NetworkUtils.isCellularAvailable() || myLibraryItem.isSyncPending) {
            launchDocument(idleTimeoutActivity, newspaperInfo, runnable, tag);
        } else {
            idleTimeoutActivity.runWithWifiCheck(new OpenNewspaperRunnable(idleTimeoutActivity, newspaperInfo, runnable, tag), myLibraryItem);
        }
    }
}
