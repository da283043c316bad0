package app.reader.toolbar

/** Posted on the app bus when the reader's toolbar was shown or hidden. */
class ToolbarVisibilityEvent
