package com.evsanor.pressreader.android.reading.nativeflow;

import app.article.TranslatedPopup;

import app.di4.AppContainer;

import app.nav.AppNavigator;

public final class ArticleDetailsCallbacks implements TranslatedPopup.TranslatedPopupCallbacks {
    public final ArticleDetailsView articleView;

    public ArticleDetailsCallbacks(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    /**
     * Opens translation settings through the router fragment found from the article view's
     * context.
     */
    @Override
    public void onAction() {
        AppContainer.instance().getNavigator().openTranslationSettings(AppNavigator.RouterFragmentLookup.getRouterFragment(articleView.getContext()));
    }

    /**
     * Closing the translation popup delegates to the article view's popup host.
     */
    @Override
    public void onDismiss() {
        articleView.popupActions.dismiss();
    }
}
