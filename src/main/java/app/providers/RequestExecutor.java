/*
 * Builds an issue info request from a token and a start time, then executes it as a suspending
 * call that completes with Unit.
 */
package app.providers;

import kotlin.coroutines.Continuation;
import java.util.Date;

import kotlin.Unit;
import app.issue.dto.IssueInfoLocalDto;

public interface RequestExecutor {
    Object execute(IssueInfoLocalDto issueInfoLocalDto, Continuation<? super Unit> continuation);

    IssueInfoLocalDto createRequest(String token, Date requestStartTime);
}
