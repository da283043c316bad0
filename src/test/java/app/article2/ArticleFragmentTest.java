/*
 * Opens an article through AppNavigator.openArticleInIssue on a live MainActivity and drains the
 * main looper so the fragment transaction completes. It then checks that ArticleFragment is the
 * top main fragment, holding the same Article instance and mode. The second test clears the
 * pager's current page view and sends a translation result through its listener. It expects the
 * pager to find the page again by the article and show the translation badge.
 */
package app.article2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import app.reader2.Article;
import app.talverex.ViewMode;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Article pager": the router's openArticleInIssue shows ArticleFragment starting at the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    @Test
    public void openArticleInIssueShowsPager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Article article = new Article();
        AppNavigator.Companion.from(activity).openArticleInIssue(activity.getMainRouter(), null, ViewMode.TopNews,
                false, false, article, null, null, false);
        // The router commits the fragment asynchronously; without draining the looper,
        // findLastMainFragment would still return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        // On failure, the message names the fragment that was actually shown.
        assertTrue(String.valueOf(shown), shown instanceof ArticleFragment);
        ArticleFragment pager = (ArticleFragment) shown;
        // assertSame, not equals: the pager must keep the caller's instance.
        assertSame(article, pager.getInitialArticle());
        assertSame(ViewMode.TopNews, pager.getMode());
        assertNotNull(pager.getArticleBinding());
    }

    /** After a service change clears the shown page, a translation result finds the page by its article's tag and shows the badge. */
    @Test
    public void translationBadgeFindsTheArticlesPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A translated article of a feed: its uid is not its title (the article id).
        Article article = new Article();
        // displayTitle and id differ, so a lookup keyed by the wrong field misses the page.
        article.displayTitle = "281474976710658";
        article.id = "u-77";
        article.language = "fr";
        article.originalLanguage = "en";
        // Passing a feed that contains the article makes the pager take its pages from that feed.
        app.homefeed.LatestNewsFeed feed = new app.homefeed.LatestNewsFeed(null);
        feed.articles.add(article);
        AppNavigator.Companion.from(activity).openArticleInIssue(activity.getMainRouter(), null, ViewMode.TopNews,
                false, false, article, null, feed, false);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleFragment pager = (ArticleFragment) activity.findLastMainFragment();
        assertNotNull(pager.getArticleView());
        // Stands in for a service change clearing the shown page; the badge callback must then
        // locate the page itself.
        pager.setArticleView(null);
        pager.getListener().onTranslationBadge(new app.access.Resource.Success<>(true, false), article);
        // The listener has set the article view again, which is only possible if the page was
        // found.
        assertNotNull("page not found", pager.getArticleView());
        assertEquals(android.view.View.VISIBLE, pager.getArticleView().translationBadge.getVisibility());
    }
}
