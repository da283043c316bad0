package app.article2;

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
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleFragment);
        ArticleFragment pager = (ArticleFragment) shown;
        assertSame(article, pager.getInitialArticle());
        assertSame(ViewMode.TopNews, pager.getMode());
        assertNotNull(pager.getArticleBinding());
    }
}
