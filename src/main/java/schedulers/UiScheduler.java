package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The scheduler of the main (UI) thread.
 */
public final class UiScheduler {

    private UiScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
