/*
 * Files two reports on the same post with different reasons and checks that both calls return the
 * same offline action id. It then finds the stored VoteRequest by post id and checks its body
 * fields, including the second reason.
 */
package app.articlecomments;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.core.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import offline.OfflineActions;
import votes.VoteRequest;

/** Reporting a post with a reason queues one offline report; reporting it again replaces the reason. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReportTaskTest {

    @Test
    public void reportIsQueuedAndReplacedByTheNextReason() throws Exception {
        Service service = new Service();
        service.setId(7);
        service.setName("reader");

        // call() returns the queued action's id as a Long; the first argument is the reason.
        long first = (Long) new ArticleReportTask(0, service, "A1", "P9").call();
        long second = (Long) new ArticleReportTask(2, service, "A1", "P9").call();
        // An equal id shows the second report replaced the first rather than adding a new row.
        assertEquals(first, second);

        // The probe carries only the post id, which is what find matches on here.
        VoteRequest probe = new VoteRequest();
        probe.setPostId("P9");
        VoteRequest stored = (VoteRequest) OfflineActions.find(service, probe);
        assertEquals("P9", stored.getPostId());
        assertEquals("A1", stored.getBody().get("article_id").getAsString());
        assertEquals("P9", stored.getBody().get("post_id").getAsString());
        // The stored reason is the later one, 2.
        assertEquals(2, stored.getBody().get("report").getAsInt());
    }
}
