package app.events

/**
 * A plain notification posted on the app's event bus; [type] tells its posters' cases apart
 * (0 by default, 2 for an onboarding reset that also restarts the banners).
 */
class Event @JvmOverloads constructor(val type: Int = 0)
