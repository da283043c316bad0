/*
 * Opens articles through AppNavigator.openArticleDetails under Robolectric and checks what
 * ArticleDetailsFragment shows. The first test checks the fragment and its view model's article.
 * The second and third sign in the "svc" service, cut the network so the app works offline, and
 * build an issue article whose library copy names that service. They then check the inline comment
 * thread with a reply tap, and a vote bump that is queued. issueArticle and openDetails are the
 * shared setup, and each offline test puts back the network and deletes its queued offline action
 * in finally.
 */
package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.articlecomments.AddCommentTask;
import app.articlecomments.CommentLoader;
import app.articlecomments.CommentSubmitTask;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.reader2.Article;
import app.xml.ArticleParser;
import com.google.gson.JsonParser;
import comments.CommentsThread;
import offline.OfflineActions;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import votes.ArticleVote;

/** Job "Open one article": the router's openArticleDetails shows the article in ArticleDetailsFragment, with its comments inline. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsFragmentTest {

    @After
    public void signOut() {
        // Every test creates "svc", so it is removed afterwards to keep it from leaking into the
        // next test.
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void routerShowsArticleDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-in account, registered as the sign-in registers it (the home feed reads the current service).
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        Article article = new Article();
        article.id = "281474976710656";
        article.headline = "Harbour reopens";
        article.language = "en";
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleDetailsFragment);
        ArticleDetailsFragment details = (ArticleDetailsFragment) shown;
        // assertSame checks identity: the view model must hold the very Article passed to the
        // navigator.
        assertSame(article, details.getViewModel().getArticle());
        ViewGroup frame = details.requireView().findViewById(R.id.root_frame_view);
        // The article view must be the root frame's last child, the same place openDetails reads
        // it from.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof ArticleDetailsView);
    }

    @Test
    public void articleOfAnIssueShowsItsCommentsInlineAndARowTapReplies() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service service = Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        // The network seen before the test is saved so finally can restore it; setting no active
        // network makes the code under test run in its offline mode.
        ConnectivityManager cm = (ConnectivityManager) app.access.NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Article article = issueArticle("A7", "Headline");
        // One comment queued offline, as AddCommentView posts it.
        CommentLoader loader = new CommentLoader(AppContainer.instance().getServiceManager());
        // blockingGet waits for the thread fetch to finish; the result is cast to CommentsThread
        // to serve as the queue for the tasks below.
        CommentsThread queue = (CommentsThread) loader.fetchComments(service, article).blockingGet();
        // The id returned by the submit task ties AddCommentTask to the same queued action and
        // lets finally delete it even if an assertion fails.
        long offlineId = new CommentSubmitTask(loader, true, null, "PostComment", queue, "Inline", null).call();
        new AddCommentTask(false, null, "Inline", null, queue, offlineId).call();
        try {
            ArticleDetailsView view = openDetails(activity, article);
            // The thread is read on the io scheduler, its rows built on the computation one.
            for (int i = 0; i < 100 && (view.commentsView == null || view.commentsView.commentsList.getChildCount() == 0); i++) {
                // Up to 100 rounds of 20 ms wait for the comments view to exist and hold a row;
                // the null check comes first, so no exception is thrown before it exists.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RawCommentsThreadView inline = view.commentsView;
            assertNotNull(inline);
            // Tapping the first row must aim the add-comment form at the thread's first comment as
            // a reply, with editing off.
            inline.commentsList.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AddCommentView form = inline.addCommentView;
            assertSame(inline.threadData.comments.get(0), form.replyTo);
            assertFalse(form.editing);
            // Back on the add-comment page leaves it.
            view.commentEditor.findViewById(R.id.dialog_back).performClick();
            assertNull(view.commentEditor);
        } finally {
            // Runs whether or not the assertions pass, so the queued comment and the missing
            // network do not outlast the test.
            OfflineActions.delete(service, offlineId);
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void articleOfAnIssueShowsItsVotesAndAnOfflineBumpIsKept() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service service = Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        ConnectivityManager cm = (ConnectivityManager) app.access.NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Article article = issueArticle("A8", "Votes");
        // With two up votes the label reads "Bump it (2)"; one offline tap sets userVote to 1 and
        // counts 2 + 1 = 3 at once.
        article.upVotes = 2;
        try {
            ArticleDetailsView view = openDetails(activity, article);
            assertEquals("Bump it (2)", ((TextView) view.findViewById(R.id.vote_up_count)).getText().toString());
            // Offline, the bump is stored for later sending and counted at once.
            view.findViewById(R.id.vote_up).performClick();
            assertEquals(1, article.userVote);
            assertEquals(3, article.upVotes);
        } finally {
            // The stored vote is looked up by article id and value 1; it is null if the tap stored
            // nothing, and only a found record is deleted.
            votes.ActionRecord stored = OfflineActions.find(service, new ArticleVote("A8", 1));
            if (stored != null) OfflineActions.delete(service, stored.actionId);
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /** An article of an issue whose copy in the library names the account's service ("svc"). */
    private static Article issueArticle(String id, String title) {
        // Id and title are pasted into the JSON unescaped, so they must hold no quotes or
        // backslashes.
        Article article = ArticleParser.parseArticle(JsonParser.parseString("{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"language\":\"en\",\"issue\":{\"id\":\"90012026121600000000001001\",\"title\":\"Daily Test\"}}").getAsJsonObject());
        app.library.MyLibraryItem copy = new app.library.MyLibraryItem();
        copy.serviceName = "svc";
        // The copy's serviceName must match the name given to Service.create, here "svc".
        article.issue.publication = copy;
        return article;
    }

    private static ArticleDetailsView openDetails(MainActivity activity, Article article) {
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        ViewGroup frame = details.requireView().findViewById(R.id.root_frame_view);
        // The article view is taken as the root frame's last child, as in the router test.
        return (ArticleDetailsView) frame.getChildAt(frame.getChildCount() - 1);
    }
}
