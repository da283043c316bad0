/*
 * Translation popup callbacks for an article details view: both the action and the translated-into
 * row open the translation screen through the app navigator, and dismissal closes the view's popup
 * host.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import app.article.TranslatedPopup;

import app.di4.AppContainer;

import app.nav.AppNavigator;

public final class ArticleDetailsCallbacks implements TranslatedPopup.TranslatedPopupCallbacks {
    public final ArticleDetailsView articleView;

    public ArticleDetailsCallbacks(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public void onAction() {
        // The router fragment is resolved from the view's context on each call rather than being
        // stored.
        AppContainer.instance().getNavigator().openTranslation(AppNavigator.RouterFragmentLookup.getRouterFragment(articleView.getContext()));
    }

    /** The "translated into" row: the target language is chosen in the translation settings. */
    @Override
    public void onTranslatedIntoClick() {
        onAction();
    }

    public void onDismiss() {
        articleView.popupActions.dismiss();
    }
}
