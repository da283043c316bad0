/*
 * Exposes UI events through LiveData, sending each one followed by DoneEvent so observers end on a
 * settled state. A runnable bound to the creating thread's Looper emits a Navigate event to
 * GetStarted; reset removes any pending run of it before sending ResetEvent.
 */
package app.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
/**
 * Handles the UI for receiving a delayed or prompt event.
 */
public final class DelayedEventViewModel extends ViewModel {

    public Boolean lastFlag;

    public final MutableLiveData<ViewEvent> events;

    public final MutableLiveData<Boolean> visible;

    public boolean delayed;

    public final Handler handler;

    public final Runnable delayedRunnable;

    public final CompositeDisposable disposables;

    public DelayedEventViewModel() {
        this.events = new MutableLiveData<>();
        this.visible = new MutableLiveData<>();
        Looper looper = Looper.myLooper();
        // With no Looper on the creating thread no Handler exists, and reset then skips removing
        // callbacks.
        this.handler = looper != null ? new Handler(looper) : null;
        this.delayedRunnable = () -> emit(new ViewEvent.Navigate(ViewEvent.Destination.GetStarted, new Bundle(), -1));
        this.disposables = new CompositeDisposable();
    }

    @Override protected final void onCleared() {
        this.disposables.clear();
    }

    public final void reset() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.delayedRunnable);
        }
        emit(ViewEvent.ResetEvent.INSTANCE);
    }

    /** Posts the event, followed by the done event. */
    public final void emit(ViewEvent uiEvent) {
        // setValue must run on the main thread; the second call replaces this value, so an
        // observer that is inactive now sees only DoneEvent later.
        this.events.setValue(uiEvent);
        this.events.setValue(ViewEvent.DoneEvent.INSTANCE);
    }

}
