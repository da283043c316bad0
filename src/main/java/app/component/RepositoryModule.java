package app.component;

/**
 * The catalog database module of ComponentBuilder's graph. It holds no state; the factories that
 * take it read the catalog database's DAOs themselves.
 */
public final class RepositoryModule {
}
