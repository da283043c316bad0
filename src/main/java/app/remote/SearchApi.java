/*
 * Builds requests to the full-text search endpoints on the service from ServiceHolder.
 * Recommendations and history come back through response mappers, and removeHistory returns a
 * Completable. SearchTerm wraps a term string for display.
 */
package app.remote;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.net.ServiceRequest;

import app.billing.tasks.ServiceHolder;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

public final class SearchApi {
    public static SingleMap getRecommendations(int i, String str) {
        ServiceRequest serviceRequest = new ServiceRequest(ServiceHolder.get(), "fts/GetRecommendation");
        serviceRequest.addParam("pattern", str);
        // Parameters are sent as strings, so a row count of 10 goes out as "10".
        serviceRequest.addParam("rowCount", String.valueOf(i));
        Single buildRequest = serviceRequest.buildRequest();
        ResponseMapper responseMapper = new ResponseMapper(1);
        return new SingleMap(buildRequest, responseMapper);
    }

    public static SingleMap getHistory(int i, int i2, String str) {
        ServiceRequest serviceRequest = new ServiceRequest(ServiceHolder.get(), "fts/GetHistory");
        // useContentProxy is always sent as "true".
        serviceRequest.addParam("useContentProxy", String.valueOf(true));
        serviceRequest.addParam("SearchArea", String.valueOf(i));
        serviceRequest.addParam("pattern", str);
        serviceRequest.addParam("rowCount", String.valueOf(i2));
        Single buildRequest = serviceRequest.buildRequest();
        // The mapper here is catalog.ResponseMapper, a different class from the app.remote
        // ResponseMapper used for recommendations, although both run in mode 1.
        catalog.ResponseMapper catalogMapper = new catalog.ResponseMapper(1);
        return new SingleMap(buildRequest, catalogMapper);
    }

    public static CompletableFromSingle removeHistory(int i) {
        ServiceRequest serviceRequest = new ServiceRequest(ServiceHolder.get(), "fts/RemoveHistory");
        serviceRequest.addParam("SearchArea", String.valueOf(i));
        Single buildRequest = serviceRequest.buildRequest();
        // Only success or failure is kept; the response value is dropped.
        return new CompletableFromSingle(buildRequest);
    }

    public static final class SearchTerm {
        public final String term;

        public SearchTerm(String str) {
            this.term = str;
        }

        @Override
        public final String toString() {
            String str = this.term;
            // A null or empty term falls back to Object.toString, the class name plus hash code,
            // so the result is never empty.
            return !TextUtils.isEmpty(str) ? str : super.toString();
        }
    }
}
