package app.dispatch

// Kind 0 of DispatchRunnable.run, moved here unchanged: a copy of a performance-monitoring library's
// internals (an event built from a perf Timer); no app code builds DispatchRunnable with kind 0.
// Left pending.

import com.google.firebase.perf.util.Timer

internal object DispatchRunnableLibraryBranches {
    fun run(target: Any, argument: Any) {
        val thisRef = target as PaymentEvent
        val withoutDefault = argument as Timer
        val event = thisRef.createEvent(withoutDefault)
        // A null event is dropped, so events only ever receives non-null results of
        // createEvent.
        if (event != null) {
            thisRef.events.add(event)
        }
    }
}
