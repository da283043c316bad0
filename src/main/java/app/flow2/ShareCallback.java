/*
 * Prompt listener. On confirm it finds the router fragment for the fragment's context and has the
 * profile provider navigate to it; on dismissal it does nothing.
 */
package app.flow2;

import app.di4.AppContainer;
import app.nav.AppNavigator;
import autotranslate2.AutoTranslatePrompt;

public final class ShareCallback implements AutoTranslatePrompt.PromptListener {
    public final ArticleTextViewFragment fragment;

    public ShareCallback(ArticleTextViewFragment articleTextViewFragment) {
        fragment = articleTextViewFragment;
    }

    @Override
    public final void onConfirmed() {
        AppContainer.instance().getProfileProvider().navigateTo(AppNavigator.RouterFragmentLookup.getRouterFragment(fragment.getContext()));
    }

    @Override
    public final void onDismissed() {
    }
}
