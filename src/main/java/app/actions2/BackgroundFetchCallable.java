/*
 * Callable whose kind selects one of three blocking lookups, meant to run off the main thread;
 * LayoutLoadedHandler wraps kind 0 in Single.fromCallable on the io scheduler. Kind 0 returns the
 * NewspaperView item's lastAccess. Kind 1 sends a "get-titles" request and returns its response
 * node. Any other kind collects thumbnail URLs for a Service.
 */
package app.actions2;

import catalog.CategoryParser;
import app.library.TextElementEndListener;
import app.remote.HttpRequestHelper;
import app.remote.ImageUrlFetcher;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BackgroundFetchCallable implements Callable<Object> {

    /**
     * Selects the branch in call(); payload must be of the type that branch casts to, or call
     * throws ClassCastException.
     */
    public final int kind;
    public final Object payload;

    public BackgroundFetchCallable(int kind, Object data) {
        this.kind = kind;
        this.payload = data;
    }

    @Override
    public final Object call() {
        switch (this.kind) {

            case 0: {
                NewspaperView context = (NewspaperView) this.payload;
                return context.item.lastAccess;
            }

            case 1: {
                CategoryParser creator = (CategoryParser) this.payload;

                final HttpRequestHelper requestHelper = new HttpRequestHelper("get-titles", true);
                requestHelper.sendRequestDefault(creator.getService(), null);
                return requestHelper.responseNode;
            }

            default: {
                Service service = (Service) this.payload;
                io.reactivex.subjects.BehaviorSubject<String> urlSubject = ImageUrlFetcher.imageBaseSubject;

                return fetchImageUrls(service);
            }
        }
    }

    private Object fetchImageUrls(Service service) {

        // Filled as a side effect of the request: the text listener appends each thumbnailUrl
        // element's text to this list.
        final List<String> imageUrls = new ArrayList<>();
        final HttpRequestHelper helper = new HttpRequestHelper("get-thumbnail-urls", false);
        helper.validateService = false;
        // Attached before the request is sent, so matched elements have reached imageUrls by the
        // time the list is returned.
        helper.responseElement.getChild("thumbnailUrls")
                .getChild("thumbnailUrl")
                .setEndTextElementListener(new TextElementEndListener(1, imageUrls));

        helper.sendRequestDefault(service, null);

        return imageUrls;
    }


}
