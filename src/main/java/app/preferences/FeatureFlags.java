package app.preferences;

public interface FeatureFlags {
    void setMirovikEnabled(boolean enabled);

    boolean isMirovikTrialEnabled();

    boolean isCampaignEnabled();

    /**
     * Unlike setMirovikEnabled, this setter returns a boxed Boolean, which may be null.
     */
    Boolean setMirovikTrialEnabled(boolean enabled);

    boolean isDateRandomizationEnabled();

    /** The hotspot this device is in (name, description), as the last status check found it. */
    app.hotspot.HotSpotStatusModel getHotspotInfo();
}
