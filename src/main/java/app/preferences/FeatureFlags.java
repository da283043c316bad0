package app.preferences;

public interface FeatureFlags {
    void setTrialMode(boolean enabled);

    boolean isBetaEnabled();

    boolean isAdsEnabled();

    /**
     * Unlike setTrialMode, this setter returns a boxed Boolean, which may be null.
     */
    Boolean setAdsEnabled(boolean enabled);

    boolean isTrialMode();
}
