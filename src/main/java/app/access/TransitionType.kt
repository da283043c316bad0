package app.access

/** How a router opens a fragment: as a screen with the default transition, or as a dialog. */
enum class TransitionType {
    Default,
    DIALOG
}
