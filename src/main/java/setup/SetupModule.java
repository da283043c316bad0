package setup;

/** The setup module of the radio graph di.component.ComponentGraph (sync.SyncServiceFactory builds from it); it holds no state. */
public final class SetupModule {
}
