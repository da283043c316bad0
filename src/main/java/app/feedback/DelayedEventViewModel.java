package app.feedback;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.m_2;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.x0_2;

import io.reactivex.disposables.CompositeDisposable;
/**
 * Handles the UI for receiving a delayed or prompt event.
 */
public final class DelayedEventViewModel extends x0_2 {

    public Boolean lastFlag;

    public final a0_2<ViewEvent> events;

    public final a0_2<Boolean> visible;

    public boolean delayed;

    public final Handler handler;

    public final m_2 delayedRunnable;

    public final CompositeDisposable disposables;

    public DelayedEventViewModel() {
        this.events = new a0_2<>();
        this.visible = new a0_2<>();
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
        this.delayedRunnable = new m_2(6, this);
        this.disposables = new CompositeDisposable();
    }

    @Override public final void e() {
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
        this.events.k(uiEvent);
        this.events.k(ViewEvent.DoneEvent.INSTANCE);
    }

}
