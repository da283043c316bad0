package events

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Posted when the user acts on a bookmark collection; collection is the collection concerned.
 * kind says what happened. The bookmark dialog deletes the collection on 0, resets its form for
 * a new collection on 1 and opens the collection's options on 3; other kinds (the collections
 * list posts 4) it ignores.
 */
class CollectionEvent(@JvmField val kind: Int, @JvmField val collection: Collection)
