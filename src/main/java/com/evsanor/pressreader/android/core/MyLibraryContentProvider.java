/*
 * Exposes the user's library issues, a single issue, issue thumbnails and registered service
 * activations to other components through a content provider. Every cursor is an in-memory
 * MatrixCursor built on each call from MyLibraryItem and Service data, so nothing is cached
 * between queries. Deletes and sync-style updates change the item store, notify observers of the
 * collection URI and of each affected issue URI, and then broadcast a library-changed intent.
 * onCreate must run first, since it builds the base URIs and the UriMatcher that every other
 * method uses.
 */
package com.evsanor.pressreader.android.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read access needs at least one registered service; insert is not supported.
 */
public class MyLibraryContentProvider extends ContentProvider {

    public static final String ISSUE_MIME_TYPE = "vnd.android.cursor.item/vnd.evsanor.issues";
    public static final String ISSUES_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.issues";
    public static final String ACTIVATIONS_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.activations";

    /**
     * Broadcast after every delete and every networked update, alongside the content observer
     * notifications.
     */
    private static final String ACTION_MY_LIBRARY_CHANGED = "com.evsanor.pressreader.android.MY_LIBRARY_CHANGED";

    /**
     * Match codes returned by the UriMatcher built in buildUriMatcher.
     */
    private static final int ISSUES = 0;
    private static final int ISSUE_ID = 1;
    private static final int PURCHASE_ADVICES = 2;
    private static final int ISSUE_THUMBNAIL = 3;
    private static final int ACTIVATIONS = 4;

    /**
     * Base URIs used for change notifications and for the thumbnail links placed in cursor rows.
     */
    private Uri mIssuesUri;
    private Uri mIssueThumbnailUri;

    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        // The authority comes from the package name, so URIs under any other authority match
        // nothing and land in the default branches.
        String authority = getContext().getPackageName() + ".mylibraryprovider";
        mIssuesUri = Uri.parse("content://" + authority + "/issues");
        mIssueThumbnailUri = Uri.parse("content://" + authority + "/issues/thumbnails");
        mUriMatcher = buildUriMatcher(authority);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no registered service, query returns null for every URI, before matching, so even
        // unknown URIs do not throw here.
        if (!checkDeviceAuthorization()) {
            return null;
        }
	    
        Cursor result = null;

        // Read before matching, but used only for ISSUE_ID, whose "#" pattern guarantees a numeric
        // segment.
        String id = uri.getLastPathSegment();
        switch (mUriMatcher.match(uri)) {
            case ISSUES:
                result = getIssues(projection);
                if (result != null) {
                    // Registers the collection URI, so this cursor's observers hear the
                    // notifyChange calls made by update and delete.
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case ISSUE_ID:
                if (id == null) {
                    throw new IllegalArgumentException("Invalid uri format: " + uri);
                }

                result = getIssue(projection, Long.parseLong(id));
                break;
            // Purchase-advice URIs match but produce a null cursor.
            case PURCHASE_ADVICES:
                break;
            case ACTIVATIONS:
                result = getActivations();
                break;
            // Thumbnail URIs also end up here; their content is served through openFile instead.
            default:
                throw new IllegalStateException("Unknown URL: " + uri);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // Only the issue collection and single-issue URIs have a MIME type; every other URI
        // throws.
        switch (mUriMatcher.match(uri)) {
            case ISSUES:
                mimeType = ISSUES_MIME_TYPE;
                break;

            case ISSUE_ID:
                mimeType = ISSUE_MIME_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;

        // Selection arguments are ignored; the URI alone decides what is removed.
        switch (mUriMatcher.match(uri)) {
            case ISSUES:
                count = deleteIssues();
                break;
            case ISSUE_ID:
                String id = uri.getLastPathSegment();
                if (id == null) {
                    throw new IllegalArgumentException("Invalid uri format: " + uri);
                }

                deleteIssue(Long.parseLong(id));
                // Reports one deleted row without checking whether the item existed.
                count = 1;
                break;
            default:
                throw new IllegalStateException("Unknown URL: " + uri);
        }

        // Sent after both branches, so listeners hear about every successful delete.
        getContext().sendBroadcast(new Intent(ACTION_MY_LIBRARY_CHANGED));

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the collection URI is accepted; values and selection are ignored, because the call
        // just triggers a full sync.
        if (mUriMatcher.match(uri) != ISSUES) {
            throw new IllegalArgumentException("Unknown URL: " + uri);
        }

        // Returns -1 when offline, distinct from 0, which means a sync ran but changed nothing.
        if (!NetworkConnectionChecker.isNetworkAvailable()) {
            return -1;
        }

        List<MyLibraryItem> newItems = new ArrayList<MyLibraryItem>();
        List<MyLibraryItem> updatedItems = new ArrayList<MyLibraryItem>();
        // Both lists are filled by the sync as output parameters.
        MyLibraryItem.syncItemsList(newItems, updatedItems);

        // The collection is notified once; only updated items get a per-item notification, not new
        // ones.
        getContext().getContentResolver().notifyChange(mIssuesUri, null);
        for (MyLibraryItem item : updatedItems) {
            getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mIssuesUri, item.getId()), null);
        }

        getContext().sendBroadcast(new Intent(ACTION_MY_LIBRARY_CHANGED));

        // For example, 2 new and 3 updated items return 5.
        return newItems.size() + updatedItems.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Does not use the UriMatcher; the last segment is read as an issue ID, so
        // .../issues/thumbnails/42 opens item 42's thumbnail. The mode is ignored and the file
        // always opens read-only, or null is returned when there is no thumbnail.
        ParcelFileDescriptor result = null;
        String id = uri.getLastPathSegment();
        if (id != null) {
            MyLibraryItem item = MyLibraryItem.findItemById(Long.parseLong(id));
            if (item.hasThumbnail()) {
                result = ParcelFileDescriptor.open(item.getThumbnailFile(), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        return result;
    }

    private UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(authority, "issues", ISSUES);
        // "#" matches digits only, so "issues/thumbnails" never matches ISSUE_ID, and
        // "issues/thumbnails/7" has its own three-segment pattern.
        matcher.addURI(authority, "issues/#", ISSUE_ID);
        matcher.addURI(authority, "purchaseadvices", PURCHASE_ADVICES);
        matcher.addURI(authority, "issues/thumbnails/#", ISSUE_THUMBNAIL);
        matcher.addURI(authority, "activations", ACTIVATIONS);

        return matcher;
    }

    private boolean checkDeviceAuthorization() {
	    // Authorization means at least one service is registered.
	    return Service.getServicesCount() > 0;
    }

    private Cursor getIssues(String[] projection) {
        // A null projection means all known columns.
        if (projection == null) {
            projection = Columns.getFullProjection();
        }

        List<MyLibraryItem> items = MyLibraryItem.getItems();
        // One row per item, in the order getItems returns them.
        MatrixCursor result = new MatrixCursor(projection);
        for (MyLibraryItem item : items) {
            result.addRow(getIssueRow(projection, item));
        }
        return result;
    }

    private Cursor getIssue(String[] projection, long id) {
        if (projection == null) {
            projection = Columns.getFullProjection();
        }

        MatrixCursor result = new MatrixCursor(projection);
        // Always produces exactly one row for the looked-up item.
        result.addRow(getIssueRow(projection, MyLibraryItem.findItemById(id)));
        return result;
    }

    private List<Object> getIssueRow(String[] projection, MyLibraryItem item) {
        List<Object> row = new ArrayList<Object>();
        for (String column : projection) {
            // Every requested column name must be a key of Columns.map, since its code is unboxed
            // for the switch.
            switch (Columns.map.get(column)) {
                case Columns.ADVICE:
                    row.add(item.isAdvice() ? 1 : 0);
                    break;
                case Columns.CID:
                    row.add(item.getCid());
                    break;
                case Columns.COUNTRY:
                    row.add(item.getCountry());
                    break;
                case Columns.CURRENT_PAGE_NUMBER:
                    row.add(item.getCurrentPageNumber());
                    break;
                case Columns.ENABLE_SMART:
                    row.add(item.getEnableSmart() ? 1 : 0);
                    break;
                case Columns.ID:
                    row.add(item.getId());
                    break;
                case Columns.ISSUE_DATE:
                    row.add(item.getIssueDateString());
                    break;
                case Columns.LANGUAGE:
                    row.add(item.getLanguage());
                    break;
                case Columns.PAGES_COUNT:
                    row.add(item.getPagesCount());
                    break;
                case Columns.PARENT_NAME:
                    row.add(item.getParentName());
                    break;
                case Columns.STATE:
                    row.add(item.getState());
                    break;
                case Columns.THUMBNAIL:
                    Uri thumbnailUri = ContentUris.withAppendedId(mIssueThumbnailUri, item.getId());
                    row.add(thumbnailUri.toString());
                    break;
                case Columns.TITLE:
                    row.add(item.getTitle());
                    break;
                case Columns.IS_RIGHT_TO_LEFT:
                    row.add(item.isRightToLeft() ? 1 : 0);
            }
        }

        return row;
    }

    /**
     * Fixed three-column layout with one row per registered service.
     */
    private synchronized Cursor getActivations() {
        MatrixCursor result = new MatrixCursor(new String[] {
                "_ID",
                "USER_NAME",
                "SERVICE_NAME"
        });

        for (Service service : Service.getServices()) {
            List<Object> row = new ArrayList<Object>();
            row.add(service.getId());
            row.add(service.getUserName());
            row.add(service.getName());

            result.addRow(row);
        }

        return result;
    }

    /**
     * The count is taken before deleting. The collection is notified once if any items exist, then
     * each deleted item's URI is notified.
     */
    private synchronized int deleteIssues() {
        List<MyLibraryItem> items = MyLibraryItem.getItems();
        int count = items.size();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(mIssuesUri, null);
        }

        for (MyLibraryItem item : items) {
            item.delete();
            getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mIssuesUri, item.getId()), null);
        }
        return count;
    }

    /**
     * Notifies both the collection and the single-issue URI, so observers of either refresh.
     */
    private synchronized void deleteIssue(long id) {
        MyLibraryItem.findItemById(id).delete();

        getContext().getContentResolver().notifyChange(mIssuesUri, null);
        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mIssuesUri, id), null);
    }

    /**
     * Maps the public column names to internal codes; the powers of two serve here only as
     * distinct switch labels.
     */
    private static class Columns {
        private final static int ID = 0x01;
        private final static int TITLE = 0x02;
        private final static int PAGES_COUNT = 0x04;
        private final static int ENABLE_SMART = 0x08;
        private final static int PARENT_NAME = 0x10;
        private final static int COUNTRY = 0x20;
        private final static int LANGUAGE = 0x40;
        private final static int STATE = 0x80;
        private final static int CURRENT_PAGE_NUMBER = 0x100;
        private final static int THUMBNAIL = 0x200;
        private final static int ISSUE_DATE = 0x400;
        private final static int CID = 0x800;
        private final static int ADVICE = 0x1000;
        private final static int IS_RIGHT_TO_LEFT = 0x2000;

        private static final Map<String, Integer> map;

        static {
            map = new HashMap<String, Integer>();
            map.put("_ID", ID);
            map.put("TITLE", TITLE);
            map.put("PAGES_COUNT", PAGES_COUNT);
            map.put("ENABLE_SMART", ENABLE_SMART);
            map.put("PARENT_NAME", PARENT_NAME);
            map.put("COUNTRY", COUNTRY);
            map.put("LANGUAGE", LANGUAGE);
            map.put("STATE", STATE);
            map.put("CURRENT_PAGE_NUMBER", CURRENT_PAGE_NUMBER);
            map.put("THUMBNAIL", THUMBNAIL);
            map.put("ISSUE_DATE", ISSUE_DATE);
            map.put("CID", CID);
            map.put("ADVICE", ADVICE);
            map.put("IS_RIGHT_TO_LEFT", IS_RIGHT_TO_LEFT);
        }

        /**
         * Column order follows HashMap iteration, not declaration order, so consumers should look
         * up column indexes by name.
         */
        private static String[] getFullProjection() {
            Set<String> col = map.keySet();
            return col.toArray(new String[col.size()]);
        }
    }
}
