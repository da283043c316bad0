/*
 * Defines the analytics UI events: an Empty case with no data, and one describing a tracked
 * action.
 */
package homefeed

import analytics3.ReaderEventListener.HomeTab
import analytics3.ReaderEventListener.OfferAction
import analytics3.ReaderEventListener.OnboardingStep
import app.viewmodel.UiEvent

sealed interface AnalyticsEvent : UiEvent {
    object Empty : AnalyticsEvent

    /**
     * Carries the onboarding step, offer action and home tab that together describe one event to
     * track.
     */
    data class OnTrackAnalyticsEvent(
        val card: OnboardingStep,
        val action: OfferAction,
        val context: HomeTab
    ) :
        AnalyticsEvent
}
