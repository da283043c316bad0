/*
 * Rx consumer that ignores the emitted value and resets the captured comments thread view. It
 * requests a direct link for the view's article and maps the response using the comment's id. The
 * result is delivered back to the view on the main thread, and the subscription is registered with
 * the view's disposables.
 */
package app.talverex;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleMap;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.access.EventConsumer;
import app.access.Resource;
import app.actions2.MappingFunction;
import app.pdf.ArticleImageLoader;
import app.reader2.Article;
import app.reader2.Article2;
import app.resources.TranslationLanguages;
import comments.Comment;
import app.actions2.ErrorConsumer;

import java.util.ArrayList;
import java.util.Locale;

public final class ArticleTranslationConsumer implements io.reactivex.functions.Consumer {
    public final int type;
    public final FrameLayout view;
    public final Object argument;

    public ArticleTranslationConsumer(FrameLayout view, Object argument, int type) {
        this.type = type;
        this.view = view;
        this.argument = argument;
    }

    @Override
    public final void accept(Object value) {
        int type = this.type;
        Object argument = this.argument;
        FrameLayout frameLayout = this.view;
        // The switch has only a default branch, so every type value takes this path. The view must
        // therefore be a BaseCommentsThreadView and the argument a Comment.
        switch (type) {
            default:
                {
                    BaseCommentsThreadView view = (BaseCommentsThreadView) frameLayout;
                    Comment comment = (Comment) argument;
                    view.resetView();
                    Service service = view.service;
                    String articleId = view.getArticle().getId();
                    String commentId = comment.id;
                    Single request = new ApiRequest(service,
                            "v1/articles/" + articleId + "/directlink/").execute();
                    // The mapper, given mode 3 and the comment id, is applied to the response
                    // before observeOn moves delivery to the main thread.
                    MappingFunction mapper = new MappingFunction(3, commentId);
                    // observeOn makes both consumers run on the Android main thread, where the
                    // view may be touched.
                    Single single = new SingleMap<>(request, mapper).observeOn(AndroidSchedulers.mainThread());
                    EventConsumer consumer = new EventConsumer(4, view);
                    ErrorConsumer errorConsumer = new ErrorConsumer(1);
                    io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(consumer, errorConsumer);
                    single.subscribe(observer);
                    // Registering the observer lets the view cancel the pending request when it
                    // disposes its disposables.
                    view.disposables.add(observer);
                    return;
                }
        }
    }
}
