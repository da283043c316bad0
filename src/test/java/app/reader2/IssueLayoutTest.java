/*
 * Stores a one-page issue through the helpers of ArticleTextViewFragmentTest, loads it with
 * IssueLayout.Companion.load, and checks which articles the layout keeps. Of three articles (one
 * titled "Long", one titled "Brief" and one with a null title), only "Long" is expected to remain,
 * on the single page.
 */
package app.reader2;

import static app.flow2.ArticleTextViewFragmentTest.LINE;
import static app.flow2.ArticleTextViewFragmentTest.article;
import static app.flow2.ArticleTextViewFragmentTest.page;
import static org.junit.Assert.assertEquals;

import app.flow2.ArticleTextViewFragmentTest;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.NewspaperViewTest;
import com.evsanor.pressreader.android.ShadowXmlParse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The issue layout the text view and TOC read: which articles of a downloaded layout archive are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXmlParse.class)
public class IssueLayoutTest {
    /**
     * keepState returns a runnable that tearDown runs after every test, so state this test changes
     * is put back for later tests.
     */
    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void tearDown() {
        restore.run();
    }

    @Test
    public void keepsOnlyTitledArticlesWithEnoughText() throws Exception {
        // The page markup and the three texts passed after it are the input the loaded layout
        // filters. The article with a null title and the "Brief" article are the ones expected to
        // drop out.
        MyLibraryItem item = ArticleTextViewFragmentTest.storeIssue(
                page(1, "News", article(1, "Long") + article(2, "Brief") + article(3, null)), LINE + LINE, "Too short.", LINE + LINE);
        IssueLayout layout = IssueLayout.Companion.load(item);
        assertEquals(1, layout.getPages(false).size());
        java.util.List<Article> kept = layout.getPage(1).regions;
        assertEquals(1, kept.size());
        // Only the kept article's caption text is compared, not its body.
        assertEquals("Long", kept.get(0).getCaption(false).text);
    }
}
