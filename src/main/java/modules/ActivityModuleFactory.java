package modules;

/**
 * A factory of the radio graph di.component.ComponentGraph. Kind 1 (the only one the graph passes)
 * builds the radio screen's reading-time tracker: its log is the "Radio" view (the same view name
 * and queue kind evlenix.ReadingMapUploadTask uses for radio).
 */
public final class ActivityModuleFactory implements dagger.internal.Factory {
    public final int kind;
    public final Object module;

    public ActivityModuleFactory(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        if (kind == 1) {
            return new evlenix.EvleNixTracker(app.di4.AppContainer.instance().getStatisticsUploader(),
                    new app.analytics.ViewAnalyticsLog("Radio", 2));
        }
        throw new IllegalStateException("unknown kind " + kind);
    }
}
