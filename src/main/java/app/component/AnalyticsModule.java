package app.component;

/**
 * The analytics module of ComponentBuilder's graph (not app.di4.AnalyticsModule, the view model
 * component). It holds no state; ModuleFactory kind 2 reads only the provider it is given.
 */
public final class AnalyticsModule {
}
