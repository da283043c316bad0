package app.reader.toolbar

/**
 * Posted on the app's event bus when a reading source changed: a book that was opened
 * ([Mode.IS_OPENED]) or a service whose settings were saved ([Mode.UPDATED]).
 */
class ReaderToolbarEvent @JvmOverloads constructor(val source: Any, val mode: Mode = Mode.UPDATED) {
    enum class Mode { IS_OPENED, UPDATED }
}
