/*
 * Article2 describes one region of an issue page: its bounds, caption, byline, region identifiers
 * and an optional parent Article. It also works out its own URL on demand. getUrl picks one of
 * three URL forms, depending on whether a parent issue exists and whether regionKey is set, and
 * caches the result in url. equals and hashCode both call getUrl, so comparing or hashing an
 * instance can trigger that lookup, including the blocking fetch in getServiceName. ArticleParser
 * attaches android.sax listeners to an XML element so that each parsed element fills its issue
 * field and is then collected into items. fromJson builds a single instance from a JSON object
 * instead.
 */
package app.reader2;

import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.Service;

import org.jetbrains.annotations.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.events.EventBus;
import json.JsonHelper;
import logging.Logger;
import app.remote.ImageUrlFetcher;

public class Article2 {

    public long issueId;

    @Nullable
    public String url;
    @Nullable
    public IntRect bounds;

    public UUID regionGuid;
    public String regionKey;

    public TextBlock caption;
    public TextBlock byline;

    @Nullable
    public Article source;

    /**
     * Copies field values, so the copy shares the same IntRect, TextBlock and Article objects with
     * the original.
     */
    public Article2(Article2 source) {
        issueId = source.issueId;
        bounds = source.bounds;
        url = source.url;
        this.source = source.source;
        regionGuid = source.regionGuid;
        regionKey = source.regionKey;
        caption = source.caption;
        byline = source.byline;
    }

    public Article2() { }

    @Nullable
    public static String getServiceName() {
        // Returns null unless the data storage notifier is active and ServiceHolder yields a
        // service; otherwise blockingGet waits on the calling thread for the fetched value.
        Service service = AppContainer.instance().getDataStorageNotifier().isActive() ? ServiceHolder.getService() : null;
        return service != null ? (String) ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() : null;
    }

    /**
     * A null or empty regionKey gives null; otherwise the key is URL-encoded into a regionKey
     * query parameter. For example, "svc" and "a b" give "svc?regionKey=a+b". A null serviceUrl is
     * concatenated as the text "null".
     */
    public static String buildRegionUrl(String serviceUrl, String regionKey) {
        String encoded = regionKey;
        if (TextUtils.isEmpty(regionKey)) {
            return null;
        }

        String paramValue;
        try {
            paramValue = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
            // If UTF-8 encoding is reported unsupported, the raw, unencoded key is appended
            // instead.
            return serviceUrl + "?regionKey=" + encoded;
        }
        return serviceUrl + "?regionKey=" + paramValue;
    }

    public final String getUrl() {
        // Once url is non-null it is returned as is, so a URL set by fromJson or by an earlier
        // call is never recomputed.
        if (url == null) {
            Article source = this.source;

            Issue issue = source != null ? source.issue : null;

            // With no parent issue but a regionKey, the URL is the current EventBus value's
            // baseUrl plus the raw key. If the subject holds no value, url stays null and the next
            // call tries again.
            if (issue == null && regionKey != null) {
                EventBus bus = (EventBus) EventBus.subject().getValue();
                if (bus != null) {
                    url = bus.baseUrl + regionKey;
                }
            } else {
                String serviceName = getServiceName();
                // An empty or null service name leaves url null, so a later call repeats the
                // blocking lookup.
                if (!TextUtils.isEmpty(serviceName)) {
                    if (regionKey != null) {
                        url = buildRegionUrl(serviceName, regionKey);
                    } else {
                        // Without a regionKey, the URL is built from the region GUID and the
                        // parent issue id, for example "svc?regionguid=<guid>&file=<issue id>".
                        UUID regionGuid = this.regionGuid;
                        String issueId = issue.getIssueId();
                        url = serviceName + "?regionguid=" + regionGuid + "&file=" + issueId;
                    }
                }
            }
        }
        return url;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else {
            // Requires the exact same class, so an instance of a subclass never equals a plain
            // Article2. Calling getUrl here may compute and cache url on both objects.
            if (obj != null && this.getClass() == obj.getClass()) {
                Article2 thisOther = (Article2) obj;
                if (issueId != thisOther.issueId) {
                    return false;
                } else if (!Objects.equals(this.getUrl(), thisOther.getUrl())) {
                    return false;
                } else if (!Objects.equals(bounds, thisOther.bounds)) {
                    return false;
                } else if (!Objects.equals(regionGuid, thisOther.regionGuid)) {
                    return false;
                } else if (!Objects.equals(regionKey, thisOther.regionKey)) {
                    return false;
                } else if (!Objects.equals(caption, thisOther.caption)) {
                    return false;
                } else if (!Objects.equals(byline, thisOther.byline)) {
                    return false;
                } else {
                    // Parent articles count as equal when their ids match, or when both sides lack
                    // a parent.
                    Article source = this.source;
                    String id = source != null ? source.id : null;
                    source = thisOther.source;
                    if (!Objects.equals(id, source != null ? source.id : null)) {
                        return false;
                    }
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, with the parent reduced to its id. The int cast keeps
        // only the low 32 bits of issueId.
        int result = (int) issueId;
        result = 31 * result + (this.getUrl() != null ? this.getUrl().hashCode() : 0);
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        result = 31 * result + (regionGuid != null ? regionGuid.hashCode() : 0);
        result = 31 * result + (regionKey != null ? regionKey.hashCode() : 0);
        result = 31 * result + (caption != null ? caption.hashCode() : 0);
        result = 31 * result + (byline != null ? byline.hashCode() : 0);
        result = 31 * result + (source != null ? source.id.hashCode() : 0);
        return result;
    }

    /**
     * Holds the parse state: issue is the Article2 currently being filled, and items collects each
     * one as its element ends.
     */
    public static final class ArticleParser {

        public Article2 issue;
        public Article source;
        /**
         * Stays null until ArticleEndListener finishes the first element and creates the list.
         */
        public ArrayList items = null; // <Article2>

        public final TextBlock.TextHolder captionText;
        public final TextBlock.TextHolder bylineText;

        /**
         * TextListener type 0 and ArticleEndListener both write into issue, so issue must be
         * non-null by the time the rect text and the element end are reported.
         */
        public ArticleParser(final Element root) {
            captionText = new TextBlock.TextHolder(root.getChild("caption"));
            bylineText = new TextBlock.TextHolder(root.getChild("byline"));

            final Element rectElement = root.getChild("rect");
            root.setStartElementListener(new XmlElementListener(0, this));
            rectElement.setEndTextElementListener(new TextListener(0, this));
            root.setEndElementListener(new ArticleEndListener(this));
        }

        public static Article2 fromJson(JsonObject jobj) {
            Article2 issue = new Article2();

            JsonPrimitive id = null;
            String[] idChoices = {"Id", "id"};

            // "Id" is tried before "id", and the first one present wins. Gson throws if the found
            // element is not a primitive.
            for (String idChoice : idChoices) {
                JsonElement e = JsonHelper.getElement(idChoice, jobj);

                if (e != null) {
                    id = e.getAsJsonPrimitive();
                }

                if (id != null) {
                    break;
                }
            }

            if (id != null) {
                // A numeric id goes to issueId, while a string id goes to regionKey and leaves
                // issueId at 0; for example {"id":"abc"} gives regionKey "abc".
                if (id.isNumber()) {
                    issue.issueId = id.getAsLong();
                } else if (id.isString()) {
                    try {
                        issue.regionKey = id.getAsString();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            JsonElement elem = jobj.get("Byline");
            if (elem != null && !elem.isJsonNull()) {
                issue.byline = new TextBlock(elem);
            }

            String caption = JsonHelper.getFirstString(jobj, null, "Title", "caption");
            // An empty title counts as missing, so "Title":"" falls through to "caption" and then
            // to the "Text" check.
            boolean isNull = (caption == null) || TextUtils.isEmpty(caption);
            if (!isNull) {
                issue.caption = new TextBlock(caption);
            } else {
                elem = jobj.get("Text");
                if (elem != null && !elem.isJsonNull()) {
                    issue.caption = new TextBlock(caption);
                }
            }

            // A missing size gives -1, so an object without size keys gets IntRect(0, 0, -1, -1).
            int width = JsonHelper.getFirstInt(jobj, -1, "Width", "width", "size.width");
            int height = JsonHelper.getFirstInt(jobj, -1, "Height", "height", "size.height");

            issue.bounds = new IntRect(0, 0, width, height);

            // Setting url here means getUrl returns this value directly, without deriving one.
            elem = jobj.get("Url");
            if (elem != null && !elem.isJsonNull()) {
                issue.url = elem.getAsString();
            }

            return issue;
        }
    }
}
