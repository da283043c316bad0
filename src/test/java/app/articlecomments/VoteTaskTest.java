/*
 * Casts an up-vote and then a down-vote offline on an article parsed with 10 likes and 3 dislikes.
 * It checks that the counts follow the change and that only one row for the article is queued,
 * holding the last vote.
 */
package app.articlecomments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader2.Article;
import app.xml.ArticleParser;
import offline.OfflineActions;
import votes.ArticleVote;

/** Offline votes (ArticleVotePresenter's VoteTask): one stored vote per article; the counts move from the old vote to the new. */
@RunWith(RobolectricTestRunner.class)
public class VoteTaskTest {

    @Test
    public void offlineVoteIsQueuedOnceAndCountsFollowTheLastVote() {
        Service service = new Service();
        service.setId(7);
        service.setName("reader");
        // The starting counts, up 10 and down 3, come from the article's "votes" object.
        Article article = ArticleParser.parseArticle(new JsonParser().parse(
                "{\"id\":\"A1\",\"title\":\"Headline\",\"votes\":{\"likes\":10,\"dislikes\":3}}").getAsJsonObject());

        new VoteTask(1, service, article).run();
        // A first up-vote sets userVote to 1 and takes the likes from 10 to 11; dislikes stay at
        // 3.
        assertEquals("1 11 3", article.userVote + " " + article.upVotes + " " + article.downVotes);

        new VoteTask(-1, service, article).run();
        // Switching to -1 takes back the earlier like (11 to 10) and adds a dislike (3 to 4).
        assertEquals("-1 10 4", article.userVote + " " + article.upVotes + " " + article.downVotes);

        // Vote 0 in the probe: the lookup below matches on the article id, not on the vote value.
        ArticleVote probe = new ArticleVote("A1", 0);
        try (Cursor rows = OfflineActions.query(service, probe)) {
            // One row: the second vote replaced the first in the queue.
            assertEquals(1, rows.getCount());
        }
        ArticleVote stored = (ArticleVote) OfflineActions.find(service, probe);
        assertEquals(-1, stored.data.get("vote").getAsInt());
        // A positive actionId shows the stored row was given a queue id.
        assertTrue(stored.actionId > 0);
    }
}
