package bus;

/** The app's event bus under the name some Java screens use; Kotlin files import EventBus as RxBus. */
public final class RxBus {
    public static final EventBus INSTANCE = EventBus.instance;

    private RxBus() {
    }
}
