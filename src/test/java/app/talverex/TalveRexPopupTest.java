/*
 * Tests the article tools popup reached from the article details screen. openTools opens the
 * details through AppNavigator and taps the more icon in the tools block. It then takes the popup
 * from the flow controller's presenter and keeps that presenter in a field for a later identity
 * check. articleOfIssue creates the service and a stored issue and builds an article on it. row
 * binds the popup's list row that matches a MenuItem2 predicate. @After removes the service,
 * deletes any cached restrictions file and runs the keepState Runnable.
 */
package app.talverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.nav.AppNavigator;
import callbacks.IssueHost;
import comments.CommentsDialogFragment;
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

/** Jobs of the article tools popup: the vote row binds the article's votes (TranslationClickListener); the comments row opens the comments through the popup's actions controller. */
@RunWith(RobolectricTestRunner.class)
public class TalveRexPopupTest {

    /**
     * JUnit creates a new instance for each test method, so keepState is called once per test,
     * before that test's body runs.
     */
    private final Runnable restore = NewspaperViewTest.keepState();
    private com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter presenter;
    private app.library.MyLibraryItem item;
    private java.io.File restrictions;

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        if (restrictions != null) restrictions.delete();
        restore.run();
    }

    /** Opens the article's details as the router does and taps its tools' more button; the popup its presenter opened. */
    private TalveRexPopup openTools(MainActivity activity, Article article) {
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the newest main fragment is the details screen just opened.
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        details.requireView().findViewById(R.id.article_tools_block).findViewById(R.id.tools_more_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        presenter = details.getArticleListener().getFlowController();
        TalveRexPopup popup = presenter.popup;
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The bound view of the popup's first row that matches. */
    private static View row(TalveRexPopup popup, java.util.function.Predicate<MenuItem2> which) {
        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called with no recycled view and the list as parent, so a freshly bound
            // row is returned; only the first match counts.
            if (which.test((MenuItem2) adapter.getItem(i))) return adapter.getView(i, null, list);
        }
        // Throwing AssertionError makes a row that is not there fail the test like any assertion.
        throw new AssertionError("no such row");
    }

    /** A stored issue of the signed-in service. */
    private Article articleOfIssue(String cid) {
        // The returned service is not kept; @After removes it by its name, svc.
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        Article article = new Article();
        article.id = "281474976710657";
        article.headline = "Harbour reopens";
        article.language = "en";
        article.caption = new app.reader2.TextBlock("Harbour reopens");
        item = NewspaperViewTest.addIssue(cid);
        // Ties the stored issue to the svc service by name.
        item.serviceName = "svc";
        // The article's issue carries the stored item's issue code, which links the opened article
        // to that library item.
        article.issue = new app.reader2.Issue(item.issueCode, "Daily Test");
        return article;
    }

    @Test
    public void voteRowShowsTheArticlesVotes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Its PDF not downloaded: the default tools, voting on.
        Article article = articleOfIssue("9004");
        // Only the second count is non-zero. The row shows it as 3 on the up label, and the down
        // label carries no number.
        article.setCounts(0, 3, 0);
        TalveRexPopup popup = openTools(activity, article);
        assertTrue(popup.options.voteEnabled);

        View row = row(popup, m -> m.getViewCustomizer() instanceof TranslationClickListener);
        // The row's presenter shows the article's counts and keeps its work in the popup's disposables.
        assertEquals("Bump it (3)", ((TextView) row.findViewById(R.id.vote_up_count)).getText().toString());
        assertEquals("Dump it", ((TextView) row.findViewById(R.id.vote_down_count)).getText().toString());
        // Dismissing must empty the popup's disposables, so no work the row started outlives the
        // popup.
        assertTrue(popup.disposables.size() > 0);
        popup.dismiss();
        assertEquals(0, popup.disposables.size());
    }

    @Test
    public void commentsRowOpensCommentsHostedByThePresenter() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A downloaded issue whose content restrictions are cached (as RestrictionsLoader keeps them): commenting on.
        Article article = articleOfIssue("9005");
        item.isPdfDownloaded = true;
        // Named after the issue id under the restrictions subdirectory and deleted in @After. It
        // must exist before openTools, where commentingEnabled is checked.
        restrictions = new java.io.File(app.access.StorageUtils.getSubdirectory("restrictions"), article.issue.issueId);
        utils.FileUtils.writeText(restrictions, "{\"emailSharing\":false,\"translation\":false,\"sound\":false,\"comments\":false,\"blogging\":false}");
        TalveRexPopup popup = openTools(activity, article);
        assertTrue(popup.options.commentingEnabled);

        // The title comes from a different R class than the one used for the view ids, and the row
        // is matched by this title text.
        String comments = popup.context.getString(com.evsanor.pressreader.android.R.string.talverex_comments);
        row(popup, m -> comments.equals(m.getTitle())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap closes the popup, and the comments screen is then searched for anywhere in the
        // fragment tree.
        assertFalse(popup.isShowing());
        CommentsDialogFragment shown = find(activity.getSupportFragmentManager());
        assertNotNull("no comments screen", shown);
        // The comments reach this screen's popup presenter through their host.
        assertSame(presenter, ((IssueHost) shown.getHost()).popupPresenter);
    }

    /**
     * Depth-first search through child fragment managers. It returns null when no comments
     * fragment exists, which the assertNotNull above reports.
     */
    private static CommentsDialogFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CommentsDialogFragment) return (CommentsDialogFragment) fragment;
            CommentsDialogFragment inner = find(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
