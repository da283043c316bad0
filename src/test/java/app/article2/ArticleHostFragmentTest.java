/*
 * Opens an article through AppNavigator.openArticle and drains the main looper. It then checks
 * that the top main fragment is an ArticleHostFragment in Similar mode. Its flow fragment must be
 * a SimilarFlowFragment whose source is the same Article instance, with its view already created.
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
import dataprovider.SimilarFlowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Related / similar stories": the router's openArticle hosts the similar-stories flow for the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleHostFragmentTest {

    @Test
    public void openArticleShowsSimilarFlow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Article article = new Article();
        AppNavigator.Companion.from(activity).openArticle(activity.getMainRouter(), article);
        // The navigation is posted; the assertions below need the committed fragment and its
        // child.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleHostFragment);
        ArticleHostFragment host = (ArticleHostFragment) shown;
        assertEquals(ViewMode.Similar, host.getCurrentMode());
        // The flow runs as a child of the host, so it is fetched through the host rather than the
        // activity.
        Fragment top = host.findFlowFragment();
        assertTrue(String.valueOf(top), top instanceof SimilarFlowFragment);
        assertSame(article, ((SimilarFlowFragment) top).getFlowSource());
        // The child's view exists only once the looper has run its lifecycle up to view creation.
        assertNotNull(top.getView());
    }
}
