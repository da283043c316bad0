/*
 * Turns "AdEventMessage" messages from the bridge into typed observer events for the owning
 * AdPlayer. Each message carries an ad id, an event name and an optional JSON payload. The handler
 * resolves the name to a PlaybackState.AdEvent and looks the ad up in the current pod. It then
 * builds the matching event and passes it to notifyObservers. Group end and error events also stop
 * the player, and the end-of-ad events first clear the heartbeat timer.
 */
package app.ads.playback;

import com.brarevio.v4.exceptions.SPXPlaybackException;

import app.ads2.Ad;
import core.PlaybackState;
import spotx.messaging.Message2;
import spotx.messaging.MessageBus;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventHandler implements MessageBus.MessageListener {
    public final AdPlayer player;

    public AdEventHandler(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void onMessage(final Message2 message) {
        // Work is handed to the player's single-threaded executor, so message handling runs in
        // order with heartbeat tasks and the other player work rather than on the bus callback
        // thread.
        this.player.executor.execute(new Runnable() {
            @Override
            public void run() {
                String adId = message.getString("adId");
                String eventName = message.getString("eventStr");
                Object eventData = message.data.get("event");
                JSONObject event;
                // Only a JSONObject payload is kept, and anything else becomes null. The cases
                // below read their value from its "data" key.
                if (!(eventData instanceof JSONObject)) {
                    event = null;
                } else {
                    event = (JSONObject) eventData;
                }
                PlaybackState.AdEvent adEvent = PlaybackState.AdEvent.fromString(eventName);
                // findAd returns null when no ad in the current pod has this id. Start, play,
                // pause, click, skippable and interaction events are still sent with a null ad,
                // while time change, complete, skip and close are dropped.
                Ad ad = player.findAd(adId);
                switch (adEvent) {
                    case ADGROUPSTART:
                        player.notifyObservers(new AdGroupStartEvent(player));
                        break;
                    case ADGROUPEND:
                        // stop() clears the heartbeat timer and posts teardown to the main thread,
                        // so observers hear about group end after shutdown has been started.
                        player.stop();
                        player.notifyObservers(new AdGroupEndEvent(player));
                        break;
                    case ADSTARTED:
                        player.notifyObservers(new AdStartedEvent(ad));
                        break;
                    case ADPLAYING:
                        player.notifyObservers(new AdPlayingEvent(ad));
                        break;
                    case ADPAUSED:
                        player.notifyObservers(new AdPausedEvent(ad));
                        break;
                    case ADTIMECHANGE:
                        if (ad != null) {
                            try {
                                // For example, a payload of {"data": 12.5} reports time 12.5. A
                                // missing or non-numeric value throws JSONException, and no event
                                // is sent.
                                double time = event.getDouble("data");
                                player.notifyObservers(new AdTimeChangeEvent(ad, time));
                            } catch (JSONException e) {
                                // malformed event data is ignored
                            }
                        }
                        break;
                    case ADCLICKTHRU:
                        player.notifyObservers(new AdClickThruEvent(ad));
                        break;
                    case ADVIDEOCOMPLETE:
                        if (ad != null) {
                            // Clearing the timer cancels any pending HeartbeatTimeoutTask and
                            // resets paused. The ad ending therefore cannot later be reported as a
                            // heartbeat failure.
                            player.heartbeat.clearTimer();
                            player.notifyObservers(new AdVideoCompleteEvent(ad));
                        }
                        break;
                    case ADSKIPPED:
                        if (ad != null) {
                            player.heartbeat.clearTimer();
                            player.notifyObservers(new AdSkippedEvent(ad));
                        }
                        break;
                    case ADUSERCLOSE:
                        if (ad != null) {
                            player.heartbeat.clearTimer();
                            player.notifyObservers(new AdUserCloseEvent(ad));
                        }
                        break;
                    case ADERROR:
                        try {
                            String description = event.getString("data");
                            Logger.error("e", "Heartbeat: Playback Error");
                            // The description from the payload is appended to the message, for
                            // example "Playback error: " plus the "data" string.
                            SPXPlaybackException error = new SPXPlaybackException("Playback error: " + description, null);
                            player.notifyObservers(new AdErrorEvent(ad, error));
                            // Observers receive the error before the stop begins teardown.
                            player.stop();
                        } catch (JSONException e) {
                            // malformed event data is ignored
                        }
                        break;
                    case ADSKIPPABLESTATECHANGE:
                        try {
                            // If "data" is missing or not a boolean, JSONException is thrown and
                            // no skippable-state event is sent.
                            boolean skippable = event.getBoolean("data");
                            player.notifyObservers(new AdSkippableStateChangeEvent(ad, skippable));
                        } catch (JSONException e) {
                            // malformed event data is ignored
                        }
                        break;
                    case ADINTERACTION:
                        player.notifyObservers(new AdInteractionEvent(ad));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
