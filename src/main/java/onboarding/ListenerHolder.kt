package onboarding

import app.catalogue.images.NewspaperThumbnailLoader

/** Hands the thumbnail requests of onboarding publication cells to the screen that loads them. */
class ListenerHolder {
    var listener: Listener? = null

    interface Listener {
        /** Loads the thumbnail the loader describes and hands the bitmap to the callback. */
        fun loadThumbnail(thumbLoader: NewspaperThumbnailLoader, listener: TagCheckedCallback?)
    }
}
