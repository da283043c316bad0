/*
 * Keeps the in-memory list of library items, loaded from the my_library_items table, and merges
 * changes from the server into it. getItems loads the list on first use and then schedules
 * refreshAsync, which prunes expired, duplicate and over-limit items and drops reports whose issue
 * has left the library. syncWithServer sends the unreported open statistics and parses the
 * server's messages into new and updated items. It folds those items into the list and the
 * database, prunes again and posts LibraryUpdatedEvent. Lookups take the read side of the static
 * read-write lock and changes take the write side, while getItems hands out the live list itself
 * rather than a copy.
 */
package app.library;

import android.database.Cursor;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;

import app.access.AccessUtilsKt;
import app.access.ErrorCallback;
import app.access.TaskExecutor;
import app.actions2.ErrorLogConsumer;
import app.auth.BooleanTextListener;
import app.auth.FlagTextListener2;
import app.auth.FlagTextListener;
import app.auth.IntegerTextListener;
import app.auth.IssueDateTextListener;
import app.auth.MultiFieldTextListener;
import app.auth.PremiumFlagTextListener;
import app.auth.ProfileTextListener;
import app.auth.PublishDateTextListener;
import app.auth.ReverseFlagListener;
import app.auth.SettingsTextListener;
import app.auth.ToggleTextListener;
import app.auth.UrlListTextListener;
import app.book.ItemDateComparator;
import app.database.DbQueries;
import app.di4.AppContainer;
import app.document.LibraryDocument;
import bookitems.MyLibraryBookItem;
import logging.Logger;
import app.reader2.IntRect;
import app.reader2.Page;
import app.reader2.ValueListener;
import app.remote.HttpRequestHelper;
import app.remote.PlasticBagAdRequests;
import app.rx.SubjectHolder;
import app.storage.LibraryStorage;
import app.storage.LibraryStorage.DateFormatThreadLocal;
import app.library.ReportStorage;
import io.reactivex.Completable;
import io.reactivex.Observable;
import dates.DateFormats;
import ads2.IssueMatch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import io.reactivex.internal.observers.CallbackCompletableObserver;

public final class MyLibraryCatalog {
    /**
     * Static, so every catalog instance shares one lock. Its monitor also guards the first load in
     * getItems, separately from the read and write sides.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Guards updateLicenses against overlapping runs. It is volatile so that a set on one thread
     * is seen by the check on another.
     */
    public static volatile boolean syncing;
    public final ServiceManager service;
    /**
     * Shared by all lookups. SimpleDateFormat is not thread-safe, so findByPrefixAndDate formats
     * with it only inside a synchronized block on the instance.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Stays null until loadItems assigns it. Most readers go through getItems so that the first
     * access triggers the load.
     */
    public ArrayList<MyLibraryItem> items;

    public MyLibraryCatalog(ServiceManager service) {
        this.service = service;
    }

    /**
     * Deletes the stored report of every reported statistics row (reported=1) whose issue_id no
     * longer matches an item key in the library. The match is exact and case-sensitive, because it
     * is a HashSet lookup. The open_time column is fetched but not read.
     */
    public static void removeStaleReports(MyLibraryCatalog catalog) {
        HashSet<String> lib_issue_ids = new HashSet<>();
        // Taking a snapshot under the read lock lets the key set be built without holding the lock
        // while the database is queried.
        ArrayList<MyLibraryItem> library = catalog.copyItems();
        for (MyLibraryItem item : library) {
            lib_issue_ids.add(item.getIssueKey());
        }

        String [] projection = new String[] { "issue_id", "open_time" };
        Cursor c = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "my_library_stats", projection, "reported=1", null, null);
        ArrayList<String> reported_issue_ids = new ArrayList<>();
        if (c != null) {
            try {
                int column = c.getColumnIndex("issue_id");
                while (c.moveToNext()) {
                    String issue_id = c.getString(column);
                    reported_issue_ids.add(issue_id);
                }
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                c.close();
            }
        }
        //compare lists
        for (String issue_id : reported_issue_ids) {
            if (!lib_issue_ids.contains(issue_id)) {
                ReportStorage.deleteReport(issue_id);
            }
        }
    }

    /**
     * Prunes the given list in four passes, and each pass walks a copy so that list.remove does
     * not break the iteration. The passes drop expired purchases, recent items whose clock check
     * or expiry fails, purchases shadowed by a non-purchased item of the same cid, and, per cid,
     * items beyond the service's issue limit. Each dropped item also gets delete().
     * LibraryUpdatedEvent is posted once, and only if something was dropped. Callers here pass a
     * copy, so the catalog's own list is not changed by the remove calls.
     */
    public static void removeExpiredItems(ArrayList<MyLibraryItem> list) {
        if (list.isEmpty()) {
            return;
        }
        final long now = System.currentTimeMillis();
        // The period is in days, worked out by DateFormats.parseDays from 14 and a string
        // resource. With 14 days the window is 14 × 86400000 = 1,209,600,000 ms.
        final int period = DateFormats.parseDays(14, AppContainer.instance().appContext.getString(R.string.purchase_advice_expiration_period));
        boolean changed = false;

        // With the unlimitedLibrary feature, the first two passes keep every item. The
        // cid-shadowing pass and the issue-limit pass still run.
        boolean limitless = AppContainer.instance().getAppInfo().features.unlimitedLibrary;

        // remove all time expired issues
        for (MyLibraryItem item : new ArrayList<>(list)) {
            // Only purchased, non-sponsored items can expire here. Sponsored items are kept by
            // this pass regardless of their dates.
            if (!item.isSponsoredFlag && item.isPurchasedFlag && !limitless) {
                final Date expiration = item.expirationDate;
                boolean dateExpired = expiration != null && expiration.getTime() < now;
                // This check runs only when the item has not already expired by date and it has a
                // firstOpenDate. The window is counted from the issue date, not from
                // firstOpenDate. For example, an issue dated 20 days ago with a 14-day period
                // gives 14 days of ms plus the issue time, which is earlier than now, so the item
                // is dropped.
                boolean firstOpenTimeExpired = !dateExpired && item.firstOpenDate != null && period * 86400000L + item.getIssueDate().getTime() < now;
                if (dateExpired || firstOpenTimeExpired) {
                    item.delete();
                    list.remove(item);
                    changed = true;
                }
            }
        }
        // remove all time rolledback issues
        for (MyLibraryItem item : new ArrayList<>(list)) {
            if (item.isRecent() && !limitless) {
                // Reads the clock check once per recent item. A detected rollback drops every
                // recent item, whatever its expiry.
                final boolean clock_rollback = AccessUtilsKt.isClockRolledBack(AppContainer.instance().appContext);
                // Recent items are expected to carry an expirationDate here, because the value is
                // dereferenced without a null check.
                final boolean expired = item.expirationDate.getTime() < now;
                if (clock_rollback || expired) {
                    String mes = "Deleting item because of clock: " + clock_rollback + " expiration: " + expired;
                    Logger.Printer printer = Logger.printer;
                    printer.setTag("MyLibraryCatalog");
                    printer.print(mes);
                    item.delete();
                    list.remove(item);
                    changed = true;
                }
            }
        }

        // purchased items are dropped when a non-purchased item of the same cid is present
        HashSet<String> cids = new HashSet<>();
        ArrayList<MyLibraryItem> list2 = new ArrayList<>(list);
        for (MyLibraryItem item : list2) {
            // Only items that are neither purchased nor have isPdfDownloaded set mark their cid. A
            // purchased, non-sponsored item with a marked cid is then dropped in the next loop.
            if (!item.isPurchasedFlag && !item.isPdfDownloaded) {
                cids.add(item.getCid());
            }
        }
        for (MyLibraryItem item : new ArrayList<>(list)) {
            if (!item.isSponsoredFlag && item.isPurchasedFlag && cids.contains(item.getCid())) {
                item.delete();
                list.remove(item);
                changed = true;
            }
        }

        //remove old
        if (!list.isEmpty()) {
            // A limit of zero or less turns this pass off.
            final int limit = AppContainer.instance().getServiceRegistry().getIssueLimit();
            if (limit > 0) {
                Hashtable<String, ArrayList<MyLibraryItem>> groups = new Hashtable<String, ArrayList<MyLibraryItem>>();
                ArrayList<MyLibraryItem> lib2 = new ArrayList<>(list);
                // Sorting first decides which items of a cid count as the first `limit` to be
                // kept. The kept ones are whichever ItemDateComparator puts first.
                Collections.sort(lib2, new ItemDateComparator());
                for (MyLibraryItem item : lib2) {
                    // Sponsored, purchased and PDF-downloaded items are never counted or dropped
                    // by the limit. Example: with limit 3 and five plain items of one cid, the
                    // fourth and fifth in sorted order are deleted.
                    if (!item.isSponsoredFlag && !item.isPurchasedFlag && !item.isPdfDownloaded) {
                        ArrayList<MyLibraryItem> group = groups.get(item.getCid());
                        if (group == null) {
                            group = new ArrayList<>();
                            groups.put(item.getCid(), group);
                        }
                        if (group.size() < limit) {
                            group.add(item);
                        } else {
                            item.delete();
                            list.remove(item);
                            changed = true;
                        }
                    }
                }
            }
        }

        if (changed) {
            SubjectHolder.bus.post(new LibraryUpdatedEvent());
        }
    }

    /**
     * The list change is made under the write lock, and the event is posted after the lock is
     * released so that listeners can read the list at once. If items has never been loaded (null),
     * the item is not kept in memory.
     */
    public final void addItem(MyLibraryItem item, boolean silent) {
        lock.writeLock().lock();
        try {
            if (items != null) {
                items.add(item);
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent) {
            SubjectHolder.bus.post(new LibraryUpdatedEvent());
        }
    }

    /**
     * Runs the pruning on the default executor. Calling getItems there can trigger the first load
     * if it has not happened yet. removeExpiredItems gets a copy, so the catalog list itself is
     * not shortened by its remove calls.
     */
    public final void refreshAsync() {
        TaskExecutor.DEFAULT_EXECUTOR.submit(new TaskExecutor.TaskRunnable() {
            @Override
            public void run() {
                ArrayList<MyLibraryItem> items2 = getItems();
                if (items2 != null) {
                    removeExpiredItems(new ArrayList<>(items2));
                    removeStaleReports(MyLibraryCatalog.this);
                }
            }
        });
    }

    /**
     * Returns the first item in list order whose issue key equals issueId, ignoring case, or null
     * when nothing matches or nothing is loaded. The read lock is reentrant, so getItems can be
     * called while it is held.
     */
    public final MyLibraryItem findByIssueId(String issueId) {
        lock.readLock().lock();
        try {
            ArrayList<MyLibraryItem> items2 = getItems();
            if (items2 == null) {
                return null;
            }
            for (MyLibraryItem item : items2) {
                if (item.getIssueKey().equalsIgnoreCase(issueId)) {
                    return item;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /** The reader's and opener's names for the two lookups. */
    public final MyLibraryItem findIssue(String issueId) {
        return findByIssueId(issueId);
    }

    /** The document reader's name for findByIssueId. */
    public final MyLibraryItem findItem(String issueId) {
        return findByIssueId(issueId);
    }

    /** Issue.getIssue's name for findByIssueId (the issue code is the item's key). */
    public final MyLibraryItem findByIssueCode(String issueCode) {
        return findByIssueId(issueCode);
    }

    /** findByIssueId on the io scheduler; completes empty when the library has no such item. */
    public final io.reactivex.Maybe<MyLibraryItem> loadItem(String issueId) {
        return io.reactivex.Maybe.fromCallable(() -> findByIssueId(issueId)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Same as findByPrefixAndDate, with the cid used as the prefix.
     */
    public final MyLibraryItem findIssue(String cid, Date date) {
        return findByPrefixAndDate(cid, date);
    }

    /**
     * Builds the key start as the prefix followed by the date as eight yyyyMMdd digits,
     * lower-cases it, and returns the first item whose lower-cased key starts with that text. Keys
     * that carry a suffix after the date therefore still match. An empty prefix or a null date
     * returns null before any lock is taken.
     */
    public final MyLibraryItem findByPrefixAndDate(String prefix, Date date) {
        if (TextUtils.isEmpty(prefix) || date == null) {
            return null;
        }
        lock.readLock().lock();
        try {
            String issueId;
            synchronized (dateFormat) {
                issueId = prefix + dateFormat.format(date);
            }
            issueId = issueId.toLowerCase();
            ArrayList<MyLibraryItem> items2 = getItems();
            if (items2 != null) {
                for (MyLibraryItem item : items2) {
                    if (item.getIssueKey().toLowerCase().startsWith(issueId)) {
                        return item;
                    }
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Works on a snapshot from copyItems, so the loop runs without holding the lock. Null entries
     * are skipped.
     */
    public final MyLibraryItem findById(long id) {
        ArrayList<MyLibraryItem> items2 = copyItems();
        for (MyLibraryItem item : items2) {
            if (item != null && item.rowId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Case-sensitive, unlike findByIssueId. It returns the first item in list order whose key
     * starts with the prefix. syncWithServer uses it with the first 12 characters of an issue code
     * to find the entry that an incoming item replaces.
     */
    public final MyLibraryItem findByPrefix(String prefix) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getIssueKey().startsWith(prefix)) {
                    return item;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Returns a new list, never null. An empty cid gives an empty list without touching the lock.
     * Matching uses exact equals on getCid().
     */
    public final ArrayList<MyLibraryItem> getItemsByCid(String cid) {
        ArrayList<MyLibraryItem> items2 = new ArrayList<>();
        if (TextUtils.isEmpty(cid)) {
            return items2;
        }

        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getCid().equals(cid)) {
                    items2.add(item);
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return items2;
    }

    /** The cids of the library's items marked favorite, each once. */
    public final java.util.List<String> getFavoriteCids() {
        // LinkedHashSet drops repeated cids but keeps the order in which they first appear in the
        // library list.
        java.util.LinkedHashSet<String> cids = new java.util.LinkedHashSet<>();
        for (MyLibraryItem item : copyItems()) {
            if (item.isFavorite && item.getCid() != null) {
                cids.add(item.getCid());
            }
        }
        return new ArrayList<>(cids);
    }

    /**
     * Returns a fresh copy, so callers can iterate or change it without the lock. It is empty, not
     * null, when nothing has loaded.
     */
    public final ArrayList<MyLibraryItem> copyItems() {
        lock.readLock().lock();
        try {
            ArrayList<MyLibraryItem> source = getItems();
            if (source == null) {
                source = new ArrayList<>(0);
            }
            return new ArrayList<>(source);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The cids of the library's downloaded items (the downloaded-filter search of the catalog).
     * Without includeDocuments, documents and books are left out, as the radio catalog does.
     */
    public final ArrayList<String> getDownloadedIssues(boolean includeDocuments) {
        ArrayList<String> cids = new ArrayList<>();
        ArrayList<MyLibraryItem> all = getItems();
        if (all == null) {
            return cids;
        }
        // Walks the live list without taking the read lock. The result keeps first-seen order and
        // has no repeated cids, because of the contains check.
        for (MyLibraryItem item : all) {
            if (!item.isDownloaded() || item.getCid() == null) {
                continue;
            }
            if (!includeDocuments && (item instanceof LibraryDocument || item instanceof bookitems.MyLibraryBookItem)) {
                continue;
            }
            if (!cids.contains(item.getCid())) {
                cids.add(item.getCid());
            }
        }
        return cids;
    }

    /**
     * Double-checked lazy load on the lock's monitor. Only the thread that sees items still null
     * inside the block loads, and that thread then starts refreshAsync. If loadItems gets no
     * cursor, items stays null and the method returns null.
     */
    public final ArrayList<MyLibraryItem> getItems() {
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    loadItems();
                    refreshAsync();
                }
            }
        }
        return items;
    }

    /**
     * Runs a full sync with empty lists for the parser to fill, with noErrorMgs false so that the
     * download notification is refreshed when something changed.
     */
    public final synchronized boolean sync(Service service) {
        return syncWithServer(service, new ArrayList<MyLibraryItem>(), new ArrayList<MyLibraryItem>(), false);
    }

    /**
     * Synchronized on this catalog, so two syncs cannot interleave. The SAX handlers must all be
     * registered on compoundRequest.responseElement before sendRequestDefault. During the send
     * they fill newActualItems, updatesActualItems and messageIdsToDelete, which the rest of the
     * method then applies. Returns false only when sending or parsing threw.
     */
    public final synchronized boolean syncWithServer(Service service, ArrayList<MyLibraryItem> newActualItems, ArrayList<MyLibraryItem> updatesActualItems, boolean noErrorMgs) {
        final ErrorCallback errorCallback = new ErrorCallback();
        final ArrayList<Long> messageIdsToDelete = new ArrayList<>();
        // Maps each generated guid back to its issue id so that StatsStartHandler can match the
        // server's open-report results to the statistics rows.
        final HashMap<UUID, String> openReportsGuids = new HashMap<>();

        HttpRequestHelper compoundRequest = new HttpRequestHelper("get-messages", false);

        StringBuilder openReports = new StringBuilder();
        String [] projection = new String[] { "issue_id", "open_time" };
        // Only statistics rows not yet reported (reported=0) are sent.
        Cursor c = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "my_library_stats", projection, "reported=0", null, null);
        if (c != null) {
            try {
                // The print-reports wrapper is written only when there is at least one row. With
                // no rows the payload carries only the thumbnail width.
                if (c.getCount() > 0) {
                    openReports.append("<print-reports>");

                    int column1 = c.getColumnIndex("issue_id");
                    int column2 = c.getColumnIndex("open_time");
                    while (c.moveToNext()) {
                        final String issueId = c.getString(column1);
                        final String datetime = c.getString(column2);
                        // A fresh random guid per row tags each open entry. The server echoes
                        // these guids back under open-reports-result.
                        final UUID uuid = UUID.randomUUID();
                        openReportsGuids.put(uuid, issueId);
                        openReports.append("<open guid=\"" + uuid + "\" issueid=\"" + issueId + "\" datetime=\"" + datetime + "\" />");
                    }
                    openReports.append("</print-reports>");
                }
            } catch (Throwable t) {
                c.close();
                throw t;
            }
        }

        if (c != null) {
            c.close();
        }

        // Appended on every sync, whether or not any reports were written.
        openReports.append("<thumbnail-width>768</thumbnail-width>");

        compoundRequest.extraPayload = openReports.toString();

        //handle open-reports-result
        Element openReportsResultElement = compoundRequest.responseElement.getChild("open-reports-result");
        Element openReportGuidElement = openReportsResultElement.getChild("open");
        openReportGuidElement
                .setStartElementListener(new StatsStartHandler(MyLibraryCatalog.this, openReportsGuids));


        final ErrorCallback<Long> expirationDate = new ErrorCallback<Long>();
        // Seeded with the current time and handed to the message start listener together with the
        // format below.
        expirationDate.value = System.currentTimeMillis();
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Element messageElement = compoundRequest.responseElement.getChild("message");
        // This start listener is the one given the two item lists and the id list. The
        // child-element listeners registered after it share the same errorCallback.
        messageElement.setStartElementListener(new DalneRioStartListener(expirationDate, newActualItems, errorCallback, messageIdsToDelete, updatesActualItems, format, service));

        ///handle message
        messageElement.getChild("issue-id").setEndTextElementListener(new TextElementEndListener(0, errorCallback));
        messageElement.getChild("title").setEndTextElementListener(new TimestampTextHandler(errorCallback, 0));
        messageElement.getChild("pages").setEndTextElementListener(new TextHandlerD(errorCallback, 1));
        messageElement.getChild("enable-smart").setEndTextElementListener(new TextHandlerE(errorCallback, 1));
        messageElement.getChild("parent-name").setEndTextElementListener(new TextHandlerF(errorCallback, 1));
        messageElement.getChild("supplement-name").setEndTextElementListener(new TextHandlerG(errorCallback, 1));
        messageElement.getChild("parent-cid").setEndTextElementListener(new BooleanTextListener(errorCallback, 2));
        messageElement.getChild("country").setEndTextElementListener(new ProfileTextListener(errorCallback, 2));
        messageElement.getChild("language").setEndTextElementListener(new TextHandlerD(errorCallback, 0));
        messageElement.getChild("sound-disabled").setEndTextElementListener(new TextHandlerE(errorCallback, 0));
        messageElement.getChild("smartflow-disabled").setEndTextElementListener(new TextHandlerF(errorCallback, 0));
        messageElement.getChild("bookmarks-restricted").setEndTextElementListener(new TextHandlerG(errorCallback, 0));
        messageElement.getChild("page-printing-disabled").setEndTextElementListener(new BooleanTextListener(errorCallback, 1));
        messageElement.getChild("article-printing-disabled").setEndTextElementListener(new ProfileTextListener(errorCallback, 1));
        messageElement.getChild("comments-disabled").setEndTextElementListener(new SettingsTextListener(errorCallback, 2));
        messageElement.getChild("article-email-sharing-disabled").setEndTextElementListener(new FlagTextListener2(errorCallback, 1));
        messageElement.getChild("diggit-disabled").setEndTextElementListener(new IssueDateTextListener(errorCallback, 1));
        messageElement.getChild("delicious-disabled").setEndTextElementListener(new ToggleTextListener(errorCallback, 1));
        messageElement.getChild("facebook-disabled").setEndTextElementListener(new PublishDateTextListener(errorCallback, 1));
        messageElement.getChild("twitter-disabled").setEndTextElementListener(new MultiFieldTextListener(2, errorCallback));
        messageElement.getChild("livejournal-disabled").setEndTextElementListener(new PremiumFlagTextListener(errorCallback, 1));
        messageElement.getChild("wordpress-disabled").setEndTextElementListener(new FlagTextListener(errorCallback, 1));
        messageElement.getChild("evernote-disabled").setEndTextElementListener(new ReverseFlagListener(1, errorCallback));
        messageElement.getChild("instapaper-disabled").setEndTextElementListener(new IntegerTextListener(errorCallback, 1));
        messageElement.getChild("onenote-disabled").setEndTextElementListener(new UrlListTextListener(1, errorCallback));
        messageElement.getChild("translation-disabled").setEndTextElementListener(new ResponseFieldListener(errorCallback, 0));
        messageElement.getChild("translation-disabled-by-publisher").setEndTextElementListener(new ValueListener(1, errorCallback));
        messageElement.getChild("copy-article-disabled").setEndTextElementListener(new FlagEndListener(errorCallback));
        messageElement.getChild("vote").setEndTextElementListener(new TextElementHandlerA(errorCallback, 0));
        messageElement.getChild("get-license-url3").setEndTextElementListener(new ServiceTextHandler(errorCallback, service));
        messageElement.getChild("expiration-date").setEndTextElementListener(new DateTextHandler(errorCallback, 0));

        boolean success = true;
        try {
            compoundRequest.sendRequestDefault(service, null);
            if (!messageIdsToDelete.isEmpty()) {
                ArrayList<Long> messageIdsToDelete2 = new ArrayList<>(messageIdsToDelete);
                // The ids go in a separate copy because messageIdsToDelete is cleared right after,
                // while the background task may still be running.
                TaskExecutor.DEFAULT_EXECUTOR.submit(new ServiceSyncTask(service, messageIdsToDelete2));
            }
        } catch (Throwable t) {
            Logger.log(t);
            success = false;
        }

        messageIdsToDelete.clear();

        boolean changed = false;
        // New items are handled in ItemDateComparator order. Catalog data from the session store
        // overwrites the item's type, schedule, radio flag and sort order when the cid is known
        // there, and a non-positive position becomes 0.
        if (!newActualItems.isEmpty()) {
            Collections.sort(newActualItems, new ItemDateComparator());
            for (int i = 0; i < newActualItems.size(); i++) {
                MyLibraryItem item = newActualItems.get(i);

                final CatalogIssue issue = AppContainer.instance().getSessionStore().findIssue(service, item.getCid());
                if (issue != null) {
                    item.catalogEntry = issue.itemType;
                    item.schedule = issue.schedule;
                    item.radioEnabled = issue.radioEnabled ? 1 : 0;
                    item.sortOrder = issue.position > 0 ? issue.position : 0;
                }

                changed = true;
                // An existing item that shares the first 12 characters of the issue code counts as
                // the same issue. Issue codes are assumed to be at least 12 characters long here.
                MyLibraryItem previous = MyLibraryCatalog.this.findByPrefix(item.issueCode.substring(0, 12));
                if (previous != null) {
                    // A purchased entry is replaced in place. The new item takes over its row id,
                    // downloaded bytes and any positive access and update times, and the row is
                    // updated rather than inserted. If the existing entry is not purchased, the
                    // new item is dropped.
                    if (previous.isPurchasedFlag) {
                        item.rowId = previous.rowId;
                        item.downloadedBytes = previous.downloadedBytes;

                        if (previous.lastAccess > 0) {
                            item.lastAccess = previous.lastAccess;
                        }

                        if (previous.lastUpdated > 0) {
                            item.lastUpdated = previous.lastUpdated;
                        }

                        LibraryStorage.update(item);
                        item.deleteCacheDir();

                        lock.writeLock().lock();
                        MyLibraryCatalog.this.getItems().remove(previous);
                        MyLibraryCatalog.this.getItems().add(item);
                        lock.writeLock().unlock();
                    }
                } else {
                    // The cache directory is chosen before insert so that the stored row can
                    // include it. The row id comes back from the insert.
                    item.chooseCacheDir();
                    item.rowId = LibraryStorage.insert(item);
                    item.deleteCacheDir();
                    // This grows the list being looped over, because the loop bound is read again
                    // on each pass.
                    newActualItems.add(item);

                    lock.writeLock().lock();
                    MyLibraryCatalog.this.getItems().add(item);
                    lock.writeLock().unlock();
                }
            }
        }

        if (!updatesActualItems.isEmpty()) {
            Collections.sort(updatesActualItems, new ItemDateComparator());
            for (int i = 0; i < updatesActualItems.size(); i++) {
                MyLibraryItem item = updatesActualItems.get(i);
                final MyLibraryItem previous = MyLibraryCatalog.this.findByPrefix(item.issueCode.substring(0, 12));
                if (previous != null) {

                    // With the same full key, the existing item is reset so that its layout is
                    // fetched again. With a different key, the old item is deleted and the new one
                    // inserted, keeping the old item's positive access and update times.
                    if (previous.getIssueKey().equals(item.getIssueKey())) {
                        if (previous.isDownloading()) {
                            previous.refresh();
                        }

                        previous.getLayoutDir().delete();
                        // clear state bits 0x1 and 0x8
                        previous.stateFlags.set(previous.stateFlags.get() & ~9);

                        // Downloads are turned back on only when the item is not already being
                        // processed.
                        if (!previous.isProcessing()) {
                            previous.setDownloadEnabled(true);
                        }
                    } else {
                        if (previous.lastAccess > 0) {
                            item.lastAccess = previous.lastAccess;
                        }

                        if (previous.lastUpdated > 0) {
                            item.lastUpdated = previous.lastUpdated;
                        }

                        // The delete and the insert run under the write lock so that readers never
                        // see the list between the removal and the addition.
                        lock.writeLock().lock();
                        previous.delete();
                        item.rowId = LibraryStorage.insert(item);
                        MyLibraryCatalog.this.getItems().add(item);

                        lock.writeLock().unlock();
                    }
                    changed = true;
                }
            }
        }

        // Fetches plastic-bag ads for the whole library and matches them to each item, while
        // holding the write lock. A failure is logged and does not fail the sync.
        if (AppContainer.instance().getAppInfo().ads.plasticBagsEnabled) {
            lock.writeLock().lock();
            try {
                ArrayList plasticBags = PlasticBagAdRequests.fetchAdPlasticBags(AppContainer.instance().getPressReaderCore().getCurrentService(), getItems());
                for (MyLibraryItem item : getItems()) {
                    IssueMatch.assignMatches(plasticBags, item);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
            lock.writeLock().unlock();
        }

        // Nothing below runs unless an item was added, replaced or updated. Pruning works on a
        // copy, and ReportsSyncedEvent is posted only when some update arrived.
        if (changed) {
            removeExpiredItems(new ArrayList<>(getItems()));

            if (!updatesActualItems.isEmpty()) {
                SubjectHolder.bus.post(new ReportsSyncedEvent());
            }

            SubjectHolder.bus.post(new LibraryUpdatedEvent());

            if (!noErrorMgs) {
                // Message 4 to the download service (refresh/cancel by id, then progress update); -1 matches
                // no item, so only the download progress notification is refreshed.
                AppContainer.instance().getConfigStore().stopDownload(-1L);
            }
        }

        return success;
    }

    /** Stores the licence fields (expiry, page limits, reading aloud) the renewal set on the item. */
    public static void updateLicenses(MyLibraryItem item) {
        // A thin wrapper that writes the item's current fields back to its row.
        LibraryStorage.update(item);
    }

    /**
     * Starts a licence refresh for every service from the data-storage notifier, flat-mapping each
     * service into a Completable. The syncing flag blocks a second run while it is set. In the
     * code shown, the flag is cleared only on the early return for an empty service list. Errors
     * go to ErrorLogConsumer, and completion runs ResetRunnable.
     */
    public final void updateLicenses() {
        if (syncing) {
            return;
        }
        syncing = true;

        boolean force = true;
        ArrayList items = AppContainer.instance().getDataStorageNotifier().getServices(force);
        if (items.isEmpty()) {
            syncing = false;
            return;
        }

        Observable<Object> source = Observable.fromIterable(items);
        ServiceFetchFunction fetchFunction = new ServiceFetchFunction(this);
        Completable completion = source.flatMapCompletable(fetchFunction);
        ResetRunnable reset = new ResetRunnable(0);
        ErrorLogConsumer errorLogger = new ErrorLogConsumer(1);
        completion.subscribe(new CallbackCompletableObserver(errorLogger, reset));
    }

    /**
     * Reads every row of my_library_items into new items and then publishes the list by assigning
     * items. A null cursor returns early and leaves items unchanged. Many fields are fed from
     * columns with unrelated names, so each getColumnIndex must stay paired with the field it
     * feeds; the pairing goes by this code, not by the names.
     */
    public final void loadItems() {
        final DateFormatThreadLocal downloadDateFormats = LibraryStorage.downloadDateFormat;
        String [] projection = new String[] { "ROWID", "*" };
        Cursor c = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "my_library_items", projection, null, null, null);
        if (c == null) {
            return;
        }

        final ArrayList<MyLibraryItem> items2 = new ArrayList<>();
        try {
            int columnRowId = c.getColumnIndex("rowid");
            int columnIssueId = c.getColumnIndex("issue_id");
            int columnTitle = c.getColumnIndex("title");
            int columnSize = c.getColumnIndex("pages_count");
            int columnEnableSmart = c.getColumnIndex("enable_smart");
            int columnParentName = c.getColumnIndex("parent_name");
            int columnCountry = c.getColumnIndex("country");
            int columnLanguage = c.getColumnIndex("language");
            int columnState = c.getColumnIndex("state");
            int columnLicenseUrls = c.getColumnIndex("license_urls");
            int columnCurrentPageNumber = c.getColumnIndex("current_page_number");
            int columnCertificate = c.getColumnIndex("certificate");
            int columnAdvice = c.getColumnIndex("advice");
            int columnIsRightToLeft = c.getColumnIndex("is_right_to_left");
            int columnMessageId = c.getColumnIndex("message_id");
            int columnDownloadDate = c.getColumnIndex("download_date");
            int columnExpirationDate = c.getColumnIndex("expiration_date");
            int columnIsPreventedCleanup = c.getColumnIndex("prevent_cleanup");
            int columnServiceName = c.getColumnIndex("service_name");
            int columnIssueNumber = c.getColumnIndex("layout_version");
            int columnRadioEnabled = c.getColumnIndex("language_support");
            int columnRadioState = c.getColumnIndex("sound_disabled");
            int columnIsOwned = c.getColumnIndex("is_opened");
            int columnIsFree = c.getColumnIndex("is_smartflow_disabled");
            int columnIsRadio = c.getColumnIndex("is_bookmarks_restricted");
            int columnIsSmart = c.getColumnIndex("is_page_printing_disabled");
            int columnIsAudio = c.getColumnIndex("is_article_printing_disabled");
            int columnIsPaywalled = c.getColumnIndex("is_comments_disabled");
            int columnIsArchived = c.getColumnIndex("is_article_email_sharing_disabled");
            int columnIsHidden = c.getColumnIndex("is_diggit_disabled");
            int columnIsLocked = c.getColumnIndex("is_delicious_disabled");
            int columnIsFavorite = c.getColumnIndex("is_facebook_disabled");
            int columnIsNew = c.getColumnIndex("is_twitter_disabled");
            int columnIsSubscribed = c.getColumnIndex("is_livejournal_disabled");
            int columnIsSample = c.getColumnIndex("is_wordpress_disabled");
            int columnIsSynced = c.getColumnIndex("is_evernote_disabled");
            int columnIsSupplement = c.getColumnIndex("is_instapaper_disabled");
            int columnIsDownloadPaused = c.getColumnIndex("is_onenote_disabled");
            int columnIsRead = c.getColumnIndex("is_translation_disabled");
            int columnIsMarkedForDelete = c.getColumnIndex("is_translation_disabled_by_publisher");
            int columnIsSelected = c.getColumnIndex("is_copy_article_disabled");
            int columnEnableSmartflow = c.getColumnIndex("is_vote_disabled");
            int columnVersion = c.getColumnIndex("enc_type");
            int columnSupplementUrl = c.getColumnIndex("supplement_name");
            int columnPreviewUrl = c.getColumnIndex("parent_cid");
            int columnSortOrder = c.getColumnIndex("background_color");
            int columnWidth = c.getColumnIndex("width");
            int columnHeight = c.getColumnIndex("height");
            int columnMessageDate = c.getColumnIndex("message_date");
            int columnExpungeVersion = c.getColumnIndex("expunge_version");
            int columnSentTime = c.getColumnIndex("sent_time");
            int columnType = c.getColumnIndex("mylibrary_type");
            int columnBaseDir = c.getColumnIndex("base_dir");
            int columnSchedule = c.getColumnIndex("schedule");
            int columnDisableFeature1 = c.getColumnIndex("disable_feature1");
            int columnAdditionalData = c.getColumnIndex("additional_raw_data");
            int columnIsSample2 = c.getColumnIndex("is_sample_content");
            int columnRenewError = c.getColumnIndex("renew_error");
            while (c.moveToNext()) {
                // mylibrary_type stores the enum ordinal, so reordering ItemType would change what
                // existing rows load as. The type picks the subclass: a document gets the raw data
                // column, a book starts empty, and anything else becomes a plain item.
                CatalogIssue.ItemType type = CatalogIssue.ItemType.values()[c.getInt(columnType)];
                MyLibraryItem item = null;
                if (type == CatalogIssue.ItemType.Document) {
                    item = new LibraryDocument(c.getString(columnAdditionalData));
                } else if (type == CatalogIssue.ItemType.Book) {
                    // The raw data column is kept as localPath below; the book itself is set when it is opened.
                    item = new MyLibraryBookItem(null, null);
                } else {
                    item = new MyLibraryItem();
                }
                item.rowId = c.getLong(columnRowId);
                item.issueCode = c.getString(columnIssueId);
                item.title = c.getString(columnTitle);
                item.pageCount = c.getInt(columnSize);
                item.enableSmartFlag = c.getInt(columnEnableSmart) == 1;
                item.language = c.getString(columnParentName);
                item.folderName = c.getString(columnCountry);
                item.fallbackTitle = c.getString(columnLanguage);
                item.stateFlags = new AtomicInteger(c.getInt(columnState));

                String licenseUrls = c.getString(columnLicenseUrls);
                // license_urls holds newline-separated entries. Empty lines are skipped, so a
                // trailing newline adds nothing.
                if (!TextUtils.isEmpty(licenseUrls)) {
                    for (String s : licenseUrls.split("\n")) {
                        if (!TextUtils.isEmpty(s)) {
                            item.pendingTasks.add(s);
                        }
                    }
                }

                item.currentPageNumber = c.getInt(columnCurrentPageNumber);
                item.storedTitle = c.getString(columnCertificate);
                // The open date comes from the report store, not from this row.
                item.openDate = ReportStorage.getOpenDate(item.issueCode);
                item.isPurchasedFlag = c.getInt(columnAdvice) == 1;
                item.isLoadedFlag = c.getInt(columnIsRightToLeft) == 1;
                item.downloadedBytes = c.getLong(columnMessageId);
                item.lastUpdated = c.getLong(columnSentTime);
                // An unparsable date is logged, and firstOpenDate stays as the item set it. The
                // same applies to the expiration date below.
                try {
                    final String dateStr = c.getString(columnDownloadDate);
                    if (!TextUtils.isEmpty(dateStr)) {
                        item.firstOpenDate = ((SimpleDateFormat) downloadDateFormats.get()).parse(dateStr);
                    }
                } catch (Exception ignored) {
                    Logger.log(ignored);
                }

                try {
                    final String dateStr = c.getString(columnExpirationDate);
                    if (!TextUtils.isEmpty(dateStr)) {
                        item.expirationDate = LibraryStorage.expirationDateFormat.parse(dateStr);
                    }
                } catch (Exception ignored) {
                    Logger.log(ignored);
                }

                item.isSponsoredFlag = c.getInt(columnIsPreventedCleanup) == 1;

                item.serviceName = c.getString(columnServiceName);

                // These integer columns are stored as text. A value that is not a number is
                // logged, and the field keeps the value the item already had.
                try {
                    item.radioState = Integer.parseInt(c.getString(columnRadioState));
                } catch (NumberFormatException ignored) {
                    Logger.log(ignored);
                }
                try {
                    item.radioEnabled = Integer.parseInt(c.getString(columnRadioEnabled));
                } catch (NumberFormatException ignored) {
                    Logger.log(ignored);
                }
                try {
                    item.sortOrder = Integer.parseInt(c.getString(columnSortOrder));
                } catch (NumberFormatException ignored) {
                    Logger.log(ignored);
                }

                try {
                    item.issueNumber = Integer.parseInt(c.getString(columnIssueNumber));
                } catch (NumberFormatException e) {
                    Logger.log(e);
                    // When the issue number cannot be parsed, items with enableSmartFlag fall back
                    // to 1.
                    if (item.enableSmartFlag) {
                        item.issueNumber = 1;
                    }
                }

                item.expungeVersion = c.getString(columnExpungeVersion);
                // An empty or null expunge version is stored as "0" so that later code gets a
                // non-empty value.
                if (TextUtils.isEmpty(item.expungeVersion)) item.expungeVersion = "0";

                item.isOwnedFlag = c.getInt(columnIsOwned) == 1;
                item.isFreeFlag = c.getInt(columnIsFree) == 1;
                item.isRadioFlag = c.getInt(columnIsRadio) == 1;
                item.isSmartFlag = c.getInt(columnIsSmart) == 1;
                item.isAudioFlag = c.getInt(columnIsAudio) == 1;
                item.isPaywalled = c.getInt(columnIsPaywalled) == 1;
                item.isArchived = c.getInt(columnIsArchived) == 1;
                item.isHidden = c.getInt(columnIsHidden) == 1;
                item.isLocked = c.getInt(columnIsLocked) == 1;
                item.isFavorite = c.getInt(columnIsFavorite) == 1;
                item.isNew = c.getInt(columnIsNew) == 1;
                item.isSubscribed = c.getInt(columnIsSubscribed) == 1;
                item.isSample = c.getInt(columnIsSample) == 1;
                item.isSynced = c.getInt(columnIsSynced) == 1;
                item.isSupplementAvailable = c.getInt(columnIsSupplement) == 1;
                item.isDownloadPaused = c.getInt(columnIsDownloadPaused) == 1;
                item.isRead = c.getInt(columnIsRead) == 1;
                item.isMarkedForDelete = c.getInt(columnIsMarkedForDelete) == 1;
                item.isSelected = c.getInt(columnIsSelected) == 1;
                item.enableSmart = c.getInt(columnEnableSmartflow) == 1;

                item.version = c.getInt(columnVersion);
                item.supplementUrl = c.getString(columnSupplementUrl);
                item.previewUrl = c.getString(columnPreviewUrl);
                item.disableFeature1 = c.getInt(columnDisableFeature1);
                item.localPath = c.getString(columnAdditionalData);
                // getColumnIndex returns -1 when a column is absent, and these two columns are
                // read only when present.
                if (columnWidth >= 0) item.pageIndex = c.getInt(columnWidth);
                if (columnHeight >= 0) item.lastPage = c.getInt(columnHeight);
                item.lastAccess = c.getLong(columnMessageDate);

                // A stored type wins. Without one, the catalog entry comes from a session-store
                // lookup by cid. A NullPointerException from that lookup is logged and defaults
                // the type to Newspaper.
                if (columnType >= 0 && !c.isNull(columnType)) {
                    item.catalogEntry = CatalogIssue.ItemType.values()[c.getInt(columnType)];
                } else {
                    try {
                        final CatalogIssue issue = AppContainer.instance().getSessionStore().findIssue(null, item.getCid());
                        if (issue != null) {
                            item.catalogEntry = issue.itemType;
                        }
                    } catch (NullPointerException e) {
                        Logger.log(e);
                        item.catalogEntry = CatalogIssue.ItemType.Newspaper;
                    }
                }

                String cacheDirPath = c.getString(columnBaseDir);
                item.cacheDir = TextUtils.isEmpty(cacheDirPath) ? null : new File(cacheDirPath);

                // Every loaded item starts with progress 0. The false argument is passed through
                // to setProgressValue.
                item.setProgressValue(0, false);

                item.schedule = c.getString(columnSchedule);

                // When either stored dimension is missing or not positive, the size is read
                // through Page.readSizeFromCursor and saved back, so later loads skip this step.
                if (item.getPageIndex() <= 0 || item.getLastPage() <= 0) {
                    IntRect size = Page.readSizeFromCursor(item);
                    if (size != null) {
                        item.pageIndex = size.width;
                        item.lastPage = size.height;
                        LibraryStorage.saveSize(item);
                    }
                }

                item.isReadStateSaved = c.getInt(columnIsSample2) == 1;
                item.isDirty = c.getInt(columnRenewError) == 1;

                items2.add(item);
            }
        } finally {
            c.close();
        }

        // The list is published before the catalog backfill below, and the backfill then works on
        // the same objects that readers see.
        items = items2;

        // fill in missing radio and sort values from the catalog
        for (MyLibraryItem item : items2) {
            // -1 marks a radio flag or sort order not yet known. The catalog fills it in and the
            // row is updated, while cids the catalog does not know keep -1.
            if (item.radioEnabled == -1 || item.sortOrder == -1) {
                CatalogIssue e = AppContainer.instance().getSessionStore().findIssue(null, item.getCid());
                if (e != null) {
                    item.radioEnabled = e.radioEnabled ? 1 : 0;
                    item.sortOrder = e.position > 0 ? e.position : 0;
                    LibraryStorage.update(item);
                }
            }
        }
    }

    /**
     * Mirrors addItem: the removal happens under the write lock and the event is posted after
     * release, unless silent is set. Nothing happens to the list if it was never loaded.
     */
    public final void removeItem(MyLibraryItem item, boolean silent) {
        lock.writeLock().lock();
        try {
            if (items != null) {
                items.remove(item);
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent) {
            SubjectHolder.bus.post(new LibraryUpdatedEvent());
        }
    }

    /** A deleted item leaves the list, and the library listeners are told. */
    public final void onDeleted(MyLibraryItem item) {
        removeItem(item, false);
    }

    /**
     * Marker posted on SubjectHolder.bus after the library list changes. It carries no data, so
     * listeners reload what they need.
     */
    public static final class LibraryUpdatedEvent {}

    /**
     * Marker posted after a sync that received updates to existing items.
     */
    public static final class ReportsSyncedEvent {}
}
