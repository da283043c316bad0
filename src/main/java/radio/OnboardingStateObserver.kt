package radio

import android.view.View
import kotlinx.coroutines.delay

/**
 * Keeps the new section's title frame on screen for a moment, then fades it out and removes it
 * from the layout. Runs in the fragment's lifecycle scope, so leaving the screen cancels it.
 */
@Suppress("FunctionName")
internal suspend fun OnboardingStateObserver(sectionFrame: View) {
    delay(SECTION_TITLE_SHOWN_MS)
    sectionFrame.animate().alpha(0f).setDuration(SECTION_TITLE_FADE_MS).withEndAction {
        sectionFrame.visibility = View.GONE
    }.start()
}

private const val SECTION_TITLE_SHOWN_MS = 2000L
private const val SECTION_TITLE_FADE_MS = 500L
