/*
 * Builds an article from a small JSON object with ArticleParser, then hands it, its issue and a
 * note to IssueShareLambda along with the app container's article sharer. It invokes the lambda
 * with a link, then reads back the activities Robolectric recorded as started. The chooser's inner
 * ACTION_SEND intent must be plain text, with the headline as subject and a body of issue line,
 * note and link separated by blank lines.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evsanor.pressreader.android.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di4.AppContainer;
import app.reader2.Article;
import app.xml.ArticleParser;

/** Sharing an article of an issue: the app's sharer starts a text share chooser with caption, issue line, text and link. */
@RunWith(RobolectricTestRunner.class)
public class IssueShareLambdaTest {

    @Test
    public void shareLinkStartsTextShareChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Article article = ArticleParser.parseArticle(new JsonParser().parse("{\"id\":\"A1\",\"title\":\"Headline\","
                + "\"issue\":{\"issueVer\":1,\"date\":\"2026-12-16T00:00:00\",\"newspaper\":{\"name\":\"Daily Test\",\"cid\":\"9001\"}}}")
                .getAsJsonObject());

        new IssueShareLambda(AppContainer.instance().articleSharer, activity, article, article.issue, "Read this")
                .invoke("https://example.com/a1");

        Intent chooser;
        // Other activities may have been started before the chooser, so recorded starts are popped
        // until an ACTION_CHOOSER one appears. A null means the chooser never started, and the
        // assert fails.
        do {
            chooser = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chooser);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Headline", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Daily Test December 16, 2026\n\nRead this\n\nhttps://example.com/a1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
