package com.evsanor.pressreader.android.reading.nativeflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import actions.ActionsConfig;
import app.nav.AppNavigator;
import app.reader2.Article;
import app.talverex.TalveRexPopup;
import app.ui4.ArticleDetailsFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job "Tap an article" (article tools): the article's more button shows its tools popup through ArticlePopupPresenter. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePopupPresenterTest {

    private final Runnable restore = com.evsanor.pressreader.android.NewspaperViewTest.keepState();

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        restore.run();
    }

    /** Opens the article's details as the router does and taps its tools' more button. */
    private static TalveRexPopup tapMore(Article article) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        article.id = "281474976710656";
        article.headline = "Harbour reopens";
        article.language = "en";
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        details.requireView().findViewById(R.id.article_tools_block).findViewById(R.id.tools_more_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(popup), popup instanceof TalveRexPopup && popup.isShowing());
        // The popup's actions go back to the presenter for this article.
        assertTrue(((TalveRexPopup) popup).actionsController instanceof ArticlePopupCallbacks);
        return (TalveRexPopup) popup;
    }

    @Test
    public void moreButtonShowsArticleTools() {
        // An article without an issue gets the page tools: sharing on, printing off.
        ActionsConfig options = tapMore(new Article()).options;
        assertTrue(options.generalSharingEnabled && !options.printingEnabled);
    }

    @Test
    public void articleOfIssueWithoutPdfGetsDefaultTools() {
        Article article = new Article();
        article.issue = new app.reader2.Issue(com.evsanor.pressreader.android.NewspaperViewTest.addIssue("9003").issueCode, "Daily Test");
        ActionsConfig options = tapMore(article).options;
        // A single article of a stored issue whose PDF is not downloaded: no comments, bookmarks or sharing.
        assertFalse(options.commentingEnabled || options.bookmarksEnabled || options.generalSharingEnabled || options.printingEnabled);
    }
}
