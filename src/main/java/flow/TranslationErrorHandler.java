package flow;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.access.AlertUtils;
import app.access.Resource;
import io.reactivex.functions.Consumer;
import translation.Translator;

/**
 * A failed article translation (ArticleDetailsView.loadArticleLanguage): the attempt is reported
 * and cached as finished without success for the article and language, and the error is shown
 * (as app.talverex.TranslationErrorConsumer does for the other article view).
 */
public final class TranslationErrorHandler implements Consumer<Throwable> {
    public final ArticleDetailsView view;
    public final Translator.Language language;

    public TranslationErrorHandler(ArticleDetailsView view, Translator.Language language) {
        this.view = view;
        this.language = language;
    }

    @Override
    public void accept(Throwable e) {
        Resource.Success<Boolean> result = new Resource.Success<>(Boolean.FALSE, false);
        view.listener.onTranslationBadge(result, view.article);
        view.translatedCache.put(new kotlin.Pair<>(view.article.getKey(), language.iso), result);
        String title = view.getContext().getResources().getString(R.string.error_connection);
        AlertUtils.INSTANCE.createSimpleAlertDialog(view.getContext(), title, String.valueOf(e.getMessage())).show();
    }
}
