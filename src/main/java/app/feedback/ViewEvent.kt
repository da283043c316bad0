package app.feedback

import android.os.Bundle

/**
 * What the splash view model asks its screen to do. DelayedEventViewModel posts these, and the
 * splash fragment applies them.
 */
abstract class ViewEvent {
    /** The splash is finished: it closes or is removed from its router. */
    object ResetEvent : ViewEvent()

    /** Marks the end of one posted event, so a re-attached observer does not replay it. */
    object DoneEvent : ViewEvent()

    object HideActionButtons : ViewEvent()

    object ShowProgressBar : ViewEvent()

    class Navigate(val destination: Destination, val bundle: Bundle, val requestCode: Int) : ViewEvent()

    enum class Destination {
        AuthorizeAccount,
        GetStarted,
        OnboardingIntro,
        Onboarding
    }
}
