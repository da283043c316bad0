package reader

/** Posted on the app event bus when the page reader of item is closed from its dialog. */
class ReaderItemEvent(val item: Any?)
