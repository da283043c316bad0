/*
 * Handles a failed translation for the article details view. It reports a not-translated result to
 * the listener and caches that result under the article key and language code. It then shows a
 * connection error dialog with the error message.
 */
package app.talverex;

import android.content.Context;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.access.AlertUtils;
import app.access.Resource;
import app.resources.TranslationLanguages;

public final class TranslationErrorConsumer implements io.reactivex.functions.Consumer {
    public final ArticleDetailsView view;
    public final TranslationLanguages.Language language;

    public TranslationErrorConsumer(ArticleDetailsView view, TranslationLanguages.Language language) {
        this.view = view;
        this.language = language;
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
        ArticleDetailsView view = this.view;
        // The failure is stored as a Success holding false, so the cache entry for this article
        // and language holds a finished, negative result.
        Resource.Success result = new Resource.Success<>(Boolean.FALSE, false);
        view.listener.onTranslationBadge(result, view.article);
        view.translatedCache.put(new kotlin.Pair<>(view.article.getKey(), this.language.getCode()), result);
        Context context = view.getContext();
        String string = view.getContext().getResources().getString(R.string.error_connection);
        String message = e.getMessage();
        // String.valueOf turns a null message into the text "null" instead of failing.
        AlertUtils.INSTANCE.createSimpleAlertDialog(context, string, String.valueOf(message)).show();
    }
}
