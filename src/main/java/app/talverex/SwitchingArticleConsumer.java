/*
 * Rx consumer whose action depends on the type given at construction, with target cast to a
 * different class in each case. Type 0 handles an article load error, type 1 loads collections for
 * a service pair, type 2 hands an error to a dialog error handler, and any other type clears a
 * collection loader's pending request.
 */
package app.talverex;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;

import android.widget.Toast;

import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.articlecomments.CollectionsRepository;
import app.dialogs2.DialogErrorHandler;
import app.library.ResultConsumer;
import app.reader.toolbar.ServicePair;
import app.remote.CollectionRequests;
import app.collections.CollectionLoader;

public final class SwitchingArticleConsumer implements io.reactivex.functions.Consumer {
    public final int type;
    public final Object target;

    public SwitchingArticleConsumer(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    ArticleDetailsView view = (ArticleDetailsView) target;
                    Throwable e = (Throwable) o;
                    view.isLoading = false;
                    view.updateState();
                    // A buy-required error only refreshes the state; any other error also shows
                    // its message in a long toast.
                    if (!(e instanceof IssueBuyingRequiredException)) {
                        Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 1:
                {
                    CollectionsRepository repository = (CollectionsRepository) target;
                    ServicePair pair = (ServicePair) o;
                    // The loaded collections reach the repository through ResultConsumer mode 2 as
                    // a success side effect. The final subscriber ignores the value and logs any
                    // error.
                    SingleOnErrorReturn request = CollectionRequests.loadCollections(pair.service);
                    ResultConsumer resultConsumer = new ResultConsumer(2, repository);
                    Single single = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(request, resultConsumer);
                    SwitchingConsumer onSuccess = new SwitchingConsumer(1);
                    SwitchingErrorHandler onError = new SwitchingErrorHandler(1);
                    // The subscription is not kept, so nothing here can cancel it.
                    single.subscribe(new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError));
                    return;
                }
            case 2:
                ((DialogErrorHandler) target).handleError((Throwable) o);
                return;
            default:
                {
                    CollectionLoader loader = (CollectionLoader) target;
                    // The emitted value is ignored in this branch.
                    loader.pendingRequest = null;
                    return;
                }
        }
    }
}
