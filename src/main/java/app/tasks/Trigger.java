package app.tasks;

/** Work that is set off once its moment comes (EventRunnable fires it when its completable ends). */
public interface Trigger {
    void fire();
}
