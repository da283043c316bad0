package app.component;

/**
 * The network module of the app's component graphs. It holds no state; the factories that take it
 * build the Gson, service and repository objects themselves.
 */
public final class NetworkModule {
}
