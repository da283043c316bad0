/*
 * Holds download state as three StateSubject streams for loading, availability and errors, plus a
 * static shared instance. isAvailable and isSupported return false for any input, so callers that
 * rely on these queries get false, and any other state reaches subscribers only through the
 * subjects.
 */
package app.state2;

import subjects.StateSubject;

import app.access.ErrorCallback;

public class DownloadController {
    /**
     * Created when the class initializes; the field is not final, so it can be reassigned.
     */
    public static DownloadController instance = new DownloadController();
    public final StateSubject<Boolean> loadingSubject;
    public final StateSubject<Boolean> availableSubject;
    public final StateSubject<ErrorCallback<Throwable>> errorSubject;

    public DownloadController() {
        this.loadingSubject   = new StateSubject<>();
        this.availableSubject = new StateSubject<>();
        this.errorSubject     = new StateSubject<>();
    }

    public StateSubject<ErrorCallback<Throwable>> getErrorSubject() {
        return errorSubject;
    }

    public boolean isAvailable() {
        return false;
    }

    /**
     * Returns false whatever downloadSourceType is passed.
     */
    public boolean isSupported(int downloadSourceType) {
        return false;
    }

    public StateSubject<Boolean> getAvailableSubject() {
        return availableSubject;
    }

    public StateSubject<Boolean> getLoadingSubject() {
        return loadingSubject;
    }

    public void refresh() {

    }

    public void runWhenReady(int downloadSourceType, Runnable execute,
                             boolean areResourcesEnough) {

    }
}
