package app.talverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.nav.AppNavigator;
import app.reader2.Article;
import app.ui4.ArticleDetailsFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.NewspaperViewTest;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import menu.MenuItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Vote on an article" in the article tools popup: the vote row binds the article's votes (TranslationClickListener). */
@RunWith(RobolectricTestRunner.class)
public class TalveRexPopupTest {

    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        restore.run();
    }

    @Test
    public void voteRowShowsTheArticlesVotes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        Article article = new Article();
        article.id = "281474976710657";
        article.headline = "Harbour reopens";
        article.language = "en";
        // A stored issue of the signed-in service, its PDF not downloaded: the default tools, voting on.
        app.library.MyLibraryItem item = NewspaperViewTest.addIssue("9004");
        item.serviceName = "svc";
        article.issue = new app.reader2.Issue(item.issueCode, "Daily Test");
        article.setCounts(0, 3, 0);
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        details.requireView().findViewById(R.id.article_tools_block).findViewById(R.id.tools_more_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup this screen's presenter opened.
        TalveRexPopup popup = details.getArticleListener().getFlowController().popup;
        assertTrue(popup.isShowing() && popup.options.voteEnabled);

        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem2) adapter.getItem(i)).getViewCustomizer() instanceof TranslationClickListener) {
                row = adapter.getView(i, null, list);
            }
        }
        assertNotNull("no vote row", row);
        // The row's presenter shows the article's counts and keeps its work in the popup's disposables.
        assertEquals("Bump it (3)", ((TextView) row.findViewById(R.id.vote_up_count)).getText().toString());
        assertEquals("Dump it", ((TextView) row.findViewById(R.id.vote_down_count)).getText().toString());
        assertTrue(popup.disposables.size() > 0);
        popup.dismiss();
        assertEquals(0, popup.disposables.size());
    }
}
