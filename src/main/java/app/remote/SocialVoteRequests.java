package app.remote;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.dialogs3.TaskConsumer;

public final class SocialVoteRequests {
   /**
    * The vote and id go as query parameters. ResponseMapper2 mode 1 turns the reply into {Vote,
    * LikeItVotes, HateItVotes}.
    */
   public static lx.k_2 submitVote(int vote, Service service, String id) {
      ApiRequest request = new ApiRequest(service, "social/vote");
      request.addParam("id", id);
      request.addParam("vote", String.valueOf(vote));
      lx.v_2 single = request.get();
      ResponseMapper2 mapper = new ResponseMapper2(1);
      lx.r_2 mapped = new lx.r_2<>(single, mapper);
      TaskConsumer consumer = new TaskConsumer(3, id);
      return new lx.k_2<>(mapped, consumer);
   }
}
