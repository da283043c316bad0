package app.reader.toolbar;

/** Posted on the app event bus after a disabled service's catalog was cleared and dropped. */
public final class ServiceRemovedEvent {
}
