/*
 * Helpers for issue and message requests: an XML delete-messages call, a pages-metadata GET, and
 * copying issue attributes from a SAX element into an IssueDateInfo.
 */
package app.remote;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.util.List;

import org.xml.sax.Attributes;

import app.access.ErrorCallback;
import io.reactivex.Single;

public final class IssueMetadataUtils {
    public static void deleteMessages(Service service, List<Long> list) {
        // A null or empty list sends no request at all.
        if (list == null || list.size() == 0) {
            return;
        }
        // For ids 5 and 7 the payload is "<message id='5'/><message id='7'/>".
        StringBuilder sb2 = new StringBuilder();
        for (Long l : list) {
            long longValue = l.longValue();
            sb2.append("<message id='");
            sb2.append(longValue);
            sb2.append("'/>");
        }
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("delete-messages", false);
        httpRequestHelper.extraPayload = sb2.toString();
        httpRequestHelper.sendRequestDefault(service, null);
    }

    public static Single fetchPagesMetadata(Service service, String str, int... pageNumbers) {
        StringBuilder sb2;
        sb2 = new StringBuilder();
        boolean first = true;
        // comma-separated list of page numbers
        for (int pageNumber : pageNumbers) {
            if (first) {
                first = false;
            } else {
                sb2.append(",");
            }
            sb2.append(pageNumber);
        }
        // With pages 1, 3 and 4 the pagenumbers parameter becomes "1,3,4". With no pages it is an
        // empty string.
        ApiRequest request = new ApiRequest(service, "pagesmetadata");
        request.addParam("issue", str);
        request.addParam("pagenumbers", sb2.toString());
        return request.get();
    }

    public static void parseIssueAttributes(ErrorCallback<IssueDateInfo> errorCallback, Attributes attributes) {
        // expunge-id wins over expunge-version. With neither attribute, expungeId keeps its
        // previous value.
        if (attributes.getIndex("expunge-id") != -1) {
            errorCallback.value.expungeId = attributes.getValue("expunge-id");
        } else if (attributes.getIndex("expunge-version") != -1) {
            errorCallback.value.expungeId = attributes.getValue("expunge-version");
        }
        try {
            String value = attributes.getValue("issue-version");
            // A non-numeric version is logged and the previous issueVersion is kept.
            if (value != null) {
                errorCallback.value.issueVersion = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            logging.Logger.e(e);
        }
        // cid is overwritten only when the attribute is present.
        if (attributes.getIndex("cid") != -1) {
            errorCallback.value.cid = attributes.getValue("cid");
        }
    }
}
