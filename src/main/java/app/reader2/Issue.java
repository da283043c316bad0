/*
 * Describes an issue that is identified by a code string: the constructor takes the first four
 * characters as cid and characters 4 to 11 as a yyyyMMdd date. parse2 accepts two JSON shapes.
 * Library entries, marked by issueVer or version, get a code built from cid and a reformatted
 * date; search results use their id directly. Both may post an ImageUrlsUpdater for masthead data.
 * Other methods resolve related objects through AppContainer's repositories and session store, and
 * build height-specific image and page URLs.
 */
package app.reader2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.access.UrlBuilder;
import app.di4.AppContainer;
import app.events.EventBus;
import json.JsonHelper;
import app.library.MyLibraryItem;
import logging.Logger;

public class Issue {
    public String issueId;
    public int pageCount;

    public String title;
    public String displayTitle;
    public Date date;
    public String imageUrl;
    public String previewUrl;
    /**
     * Filled and cached by getPublication, possibly with a locally built placeholder.
     */
    @Deprecated
    public MyLibraryItem publication;
    public String cid;
    public String language;

    public Issue() {
    }

    /**
     * The cid is the code's first four characters, so a non-empty code shorter than four
     * characters throws here; an empty or null code leaves cid and date null.
     */
    public Issue(String issueId, String title) {
        this.issueId = issueId;

        this.title = title;

        this.cid = !TextUtils.isEmpty(issueId) ?
                issueId.substring(0, 4) : null;

        this.date = parseDate(issueId);
    }

    public Issue(String issueId, int pageCount, String title, String language) {
        this(issueId, title);

        this.language = language;
        this.pageCount = pageCount;
    }

    /**
     * Needs at least twelve characters; characters 4 to 11 are parsed as yyyyMMdd in Locale.US. A
     * shorter code, or a parse failure (which is logged), gives null.
     */
    public static Date parseDate(String issueCode) {
        Date date;
        String dateStr = !TextUtils.isEmpty(issueCode) && issueCode.length() > 11 ?
                issueCode.substring(4, 12) : null;

        date = null;

        if (!TextUtils.isEmpty(dateStr)) {
            try {
                date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(dateStr);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return date;
    }

    @SuppressLint("CheckResult")
    public static Issue parse2(JsonObject jsonIssue) {
        if (jsonIssue.isJsonNull()) return null;

        Issue issue = null;

        if (jsonIssue.has("issueVer") || jsonIssue.has("version")) {
            // Parse My library item
            JsonObject newspaper = JsonHelper.getObject("newspaper", jsonIssue);
            String title = JsonHelper.getString(newspaper, "name", null);
            String date = JsonHelper.getString(jsonIssue, "date", null);
            String cid = JsonHelper.getString(newspaper, "cid", null);

            // The version is read but the issue code is always built with version 0
            if (jsonIssue.has("issueVer")) {
                JsonHelper.getInt(jsonIssue, "issueVer", 0);
            } else if (jsonIssue.has("version")) {
                JsonHelper.getInt(jsonIssue, "version", 0);
            }

            // A "yyyy-MM-dd'T'HH:mm:ss" timestamp becomes an eight-digit yyyyMMdd string; if
            // parsing fails, the original string is used unchanged.
            SimpleDateFormat sdfToParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdfToBuildCode = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

            try {
                Date d = sdfToParse.parse(date);
                if (d != null) {
                    date = sdfToBuildCode.format(d);
                }
            } catch (Exception e) {
            }

            // The code layout is cid, date, "000000", a two-digit version, then "001001". With a
            // four-character cid and an eight-digit date, the constructor's prefix and
            // substring(4, 12) read cid and date back out.
            String issueCode = String.format(Locale.US, "%s%s%s%02d%s", cid, date, "000000", 0, "001001");
            issue = new Issue(issueCode, title);

            issue.displayTitle = JsonHelper.getFirstString(jsonIssue, null, "slugs.newspaper");

            // Schedule load of the publication logo
            JsonObject mastheads = JsonHelper.getFirstObject(newspaper, "Mastheads", "mastheads");
            if (mastheads != null) {
                EventBus.getInstance().post(new ImageUrlsUpdater(mastheads, issue));
            }
        } else {
            // Parse Search page item
            String id = JsonHelper.getFirstString(jsonIssue, null, "id", "Id");
            String title = JsonHelper.getFirstString(jsonIssue, null, "title", "Title");
            String cid = JsonHelper.getFirstString(jsonIssue, null, "cid", "CID");

            // In search results the cid read from JSON replaces the four-character prefix that the
            // constructor derived from the id.
            issue = new Issue(id, title);
            issue.cid = cid;

            issue.language = JsonHelper.getFirstString(jsonIssue, null, "Language", "language");

            // Schedule load of the masthead images
            JsonObject topIssue = JsonHelper.getFirstObject(jsonIssue, "Mastheads", "mastheads");
            if (topIssue != null) {
                EventBus.getInstance().post(new ImageUrlsUpdater(topIssue, issue));
            }
        }

        return issue;
    }

    public String getCid() {
        return cid;
    }

    /**
     * "&height=" is appended directly, so imageUrl is expected to carry a query string already.
     * The literal text "null" counts as absent.
     */
    public String getImageUrlForHeight(int height) {
        return hasImageUrl() ? imageUrl + "&height=" + height : null;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate(String pattern, Locale locale) {
        // Needs a non-null date, which exists only when the code held a parsable date at
        // characters 4 to 11.
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    public String getIssueId() {
        return issueId;
    }

    /** The issue's copy in the library, or null when it is not there. */
    public MyLibraryItem getIssue() {
        // Looks the item up on every call, unlike getPublication, which caches its result.
        return AppContainer.instance().getUserRepository().findByIssueCode(issueId);
    }

    /**
     * The repository result is cached in the field. When nothing is found, a placeholder carrying
     * this issue code and marked as PDF-downloaded is cached instead, so later calls return that
     * same placeholder without querying again.
     */
    public MyLibraryItem getPublication() {
        if (publication == null) {
            publication = AppContainer.instance().getUserRepository().findByIssueId(issueId);
        }

        // use temp one
        if (publication == null) {
            publication = new MyLibraryItem();
            publication.issueCode = issueId;
            publication.isPdfDownloaded = true;
        }

        return publication;
    }

    /**
     * Same as buildPageUrl with the arguments in the other order.
     */
    public String getPageUrl(int pageNo, Service service) {
        return buildPageUrl(service, pageNo);
    }

    public String buildPageUrl(Service service, int pageNumber) {
        // The URL comes from the UrlBuilder applied to a ThumbnailRequest carrying this issue, the
        // service and the page number.
        return new UrlBuilder().buildUrlFromProvider(new ThumbnailRequest(this, service, pageNumber));
    }

    public String getDisplayTitle() {
        // Computed once and then cached: it starts as the cid and is replaced by the catalog
        // entry's cid-or-alias when the session store finds the issue, so later catalog changes
        // are not picked up.
        if (displayTitle == null) {
            displayTitle = getCid();
            CatalogIssue item = AppContainer.instance().getSessionStore().findIssue(null, getCid());
            if (item != null) {
                displayTitle = item.getCidOrAlias();
            }
        }
        return displayTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getPreviewUrlForHeight(int height) {
        return hasPreviewUrl() ? previewUrl + "&height=" + height : null;
    }

    public boolean hasImageUrl() {
        return imageUrl != null && !imageUrl.equals("null");
    }

    public boolean hasPreviewUrl() {
        return previewUrl != null && !previewUrl.equals("null");
    }

    /**
     * Returns the raw eight date characters without parsing them; throws for codes shorter than
     * twelve characters.
     */
    public String getDateString() {
        return issueId.substring(4, 12);
    }
}
