package handlers;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import app.access.OrderHelper;
import app.rx.SubjectHolder;
import functional.ValueConsumer;

/**
 * requestIssue's success step (kind 1), on the io thread: an order the server answered with result
 * "0" is announced as an IssueTarget (service, cid), the event the catalog screens and the
 * order helper's router subscription listen for.
 */
public final class ResponseFunction implements ValueConsumer<Object> {
   public final int kind;
   public final OrderHelper helper;

   public ResponseFunction(int kind, OrderHelper helper) {
      this.kind = kind;
      this.helper = helper;
   }

   @Override
   public final void accept(Object value) {
      GetIssuesResponse response = (GetIssuesResponse) value;
      if (response != null && response.issueDetails != null && "0".equals(response.issueDetails.get("result"))) {
         OrderHelper.RequestState state = helper.state;
         SubjectHolder.post(new OrderHelper.IssueTarget(state.service, state.issuePrefix));
      }
   }
}
