package transition

/**
 * How the radio player's article preview moves to the article that starts playing: in place, or
 * sliding in from one side (next article from the right, previous from the left, a new section
 * vertically).
 */
sealed interface Transition

/** The current article again: the preview is refreshed in place. */
object NoTransition : Transition

/** The next article: the new preview slides in from the right. */
object SlideLeft : Transition

/** The previous article: the new preview slides in from the left. */
object SlideRight : Transition

/** The next section: the new preview slides in from below. */
object SlideUp : Transition

/** The previous section: the new preview slides in from above. */
object SlideDown : Transition
