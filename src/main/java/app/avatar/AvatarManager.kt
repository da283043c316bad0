package app.avatar

import javax.inject.Inject

/**
 * The account screen's injected avatar dependency. The screen builds its [AvatarPicker] itself on
 * the first render with a service, so this holds no state of its own.
 */
class AvatarManager @Inject constructor()
