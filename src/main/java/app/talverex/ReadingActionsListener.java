/*
 * Auto translate prompt listener that does nothing when the prompt is dismissed. On confirm it
 * uses the app container's navigation to go to the router fragment found from the presenter's
 * fragment.
 */
package app.talverex;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsPresenter;

import app.di4.AppContainer;
import autotranslate2.AutoTranslatePrompt;

public final class ReadingActionsListener implements AutoTranslatePrompt.PromptListener {
    public final ArticleDetailsPresenter presenter;

    public ReadingActionsListener(ArticleDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismissed() {}

    @Override
    public final void onConfirmed() {
        AppContainer.getInstance().getNavigation().navigateTo(presenter.getFragment().findRouterFragment());
    }
}
