package app.di4;

/** A module of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ServicesModule {
}
