package app.ads3;

import android.view.ViewGroup;

import app.campaign.GiftCampaign;

/**
 * Plays a campaign's video ad into a container and tells its listener how long it has played.
 * Renderers are made by the factory registered under the campaign's ad spec key
 * (AdRendererRegistry.factories).
 */
public interface AdRenderer {
    void render(ViewGroup container, GiftCampaign campaign, AdListener listener);

    /** Stops playback and lets go of the container. */
    void release();

    interface AdListener {
        /** Seconds of the ad played so far. */
        void updateCountdown(int timeInSeconds);

        /** The ad could not be loaded or played. */
        void showConnectionError();
    }

    interface AdRendererFactory {
        AdRenderer create();
    }
}
