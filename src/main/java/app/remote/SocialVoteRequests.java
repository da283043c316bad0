/*
 * Sends a vote for an item id as a GET with id and vote parameters. ResponseMapper2 mode 1 maps
 * the reply to [vote, likes, hates] counts, and TaskConsumer code 3 runs with the id on success.
 */
package app.remote;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.dialogs3.TaskConsumer;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleMap;

public final class SocialVoteRequests {
   public static SingleDoOnSuccess submitVote(int vote, Service service, String id) {
      ApiRequest request = new ApiRequest(service, "social/vote");
      request.addParam("id", id);
      request.addParam("vote", String.valueOf(vote));
      Single single = request.get();
      ResponseMapper2 mapper = new ResponseMapper2(1);
      SingleMap mapped = new SingleMap<>(single, mapper);
      TaskConsumer consumer = new TaskConsumer(3, id);
      return new SingleDoOnSuccess<>(mapped, consumer);
   }
}
