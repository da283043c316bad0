/*
 * Handles a loop request on the player's executor. It reads adId, playTime and loopCount from the
 * message, then collects a loop decision from the observers through a shared flag. The result is
 * sent back as a LoopResponseMessage on the player's message bus.
 */
package app.ads.playback;

import app.ads2.Ad;
import app.messaging.Message;
import spotx.messaging.MessageBus;
import java.util.HashMap;

// Answers a loop request by asking the observers whether the ad should loop
// and dispatching their combined answer as a loop response.
public final class LoopRequestListener implements MessageBus.MessageListener
{
    public final AdPlayer player;

    public LoopRequestListener(AdPlayer player)
    {
        this.player = player;
    }

    @Override
    public final void onMessage(final Message message)
    {
        // The work runs later on the executor, so onMessage returns before the observers are asked
        // and before the response is dispatched.
        player.executor.execute(new Runnable()
        {
            @Override
            public final void run()
            {
                String adId = message.getString("adId");
                Ad ad = player.findAd(adId);
                Object val = message.payload.get("playTime");
                // A missing or non-Number value becomes 0; an Integer 3 becomes 3.0, while a
                // String value gives 0.
                double playTime = !(val instanceof Number) ? 0d : ((Number) val).doubleValue();
                val = message.payload.get("loopCount");
                long loopCount = !(val instanceof Number) ? 0 : ((Number) val).longValue();
                // The one-element array lets each LoopFlagTask write its answer back here; it
                // starts false, so when no observer is a loop listener the reply carries false.
                boolean[] shouldLoop = {false};

                player.notifyObservers(new LoopFlagTask(shouldLoop, ad, playTime, loopCount));

                HashMap<String, Object> payload = new HashMap<String, Object>();
                payload.put("shouldLoop", shouldLoop[0]);

                Message response = new Message(
                        "LoopResponseMessage", message, payload);

                player.messageBus.dispatch(response);
            }
        });
    }
}
