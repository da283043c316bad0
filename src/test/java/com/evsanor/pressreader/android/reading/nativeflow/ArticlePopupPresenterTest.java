package com.evsanor.pressreader.android.reading.nativeflow;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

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

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void moreButtonShowsArticleTools() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        Article article = new Article();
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
        // An article without an issue gets the page tools, printing off, acting on this article.
        assertTrue(((TalveRexPopup) popup).actionsController instanceof ArticlePopupCallbacks);
        assertTrue(!((TalveRexPopup) popup).options.printingEnabled);
    }
}
