/*
 * ThumbnailRequest gives UrlBuilder the base URL and parameters for an issue thumbnail. getUrl
 * returns null when the network is down or there is no service, and otherwise waits for the
 * fetched URL. getParameters passes the issue's cid, the requested width, its date, its page count
 * and the fixed value 240 into UrlBuilder.Parameters, with the encoding and remaining slots null.
 */
package app.reader2;

import com.evsanor.pressreader.android.core.Service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.access.NetworkUtils;
import app.access.UrlBuilder;
import app.remote.ImageUrlFetcher;

public final class ThumbnailRequest implements UrlBuilder.UrlParametersProvider {
    public final Issue target;
    public final Service service;
    public final int width;
    public final int size;

    public ThumbnailRequest(Issue target, Service service, int width) {
        this.target = target;
        this.service = service;
        this.width = width;
        // Fixed at 240 whatever the constructor receives, and passed as the seventh Parameters
        // argument.
        this.size = 240;
    }

    @Nullable
    @Override
    public final String getUrl() {
        boolean networkAvailable = NetworkUtils.checkNetworkState();
        // blockingGet holds the calling thread until the fetch completes.
        return networkAvailable && service != null ? (String) ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() : null;
    }

    @NotNull
    @Override
    public final UrlBuilder.Parameters getParameters() {
        Issue issue = target;
        String baseFileName = issue.cid;
      
        Integer size = this.width;

        Integer pageCount = issue.pageCount;
        String encoding = null;

        Integer issueYear = this.size;
        java.util.Date issueDate = issue.date;

        return new UrlBuilder.Parameters(baseFileName, size, issueDate, null, pageCount, encoding, issueYear, null, null);
    }
}
