package app.tasks;

import app.library.TextElementEndListener;
import app.remote.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Background request selected by kind. Kind 1 (the one ImageUrlFetcher uses) asks the service for
 * its images base URL ("get-images-url", element "images-url"); no URL in the response gives
 * null, which the caller's Single turns into its default.
 */
public final class IndexedCallable implements Callable<String> {

    public final int kind;
    public final Object payload;

    public IndexedCallable(int kind, Object data) {
        this.kind = kind;
        this.payload = data;
    }

    @Override
    public final String call() {
        if (kind != 1) {
            throw new IllegalArgumentException("IndexedCallable: unknown kind " + kind);
        }
        Service service = (Service) payload;
        final List<String> urls = new ArrayList<>();
        final HttpRequestHelper helper = new HttpRequestHelper("get-images-url", false);
        helper.responseElement.getChild("images-url").setEndTextElementListener(new TextElementEndListener(1, urls));
        helper.sendRequestDefault(service, null);
        return urls.isEmpty() ? null : urls.get(0);
    }
}
