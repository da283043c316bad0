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
}
