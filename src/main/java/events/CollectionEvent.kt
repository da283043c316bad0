package events

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Posted when the user acts on a bookmark collection; collection is the collection concerned.
 * kind says what happened. The bookmark dialog deletes the collection on 0, resets its form for
 * a new collection on 1, opens the collection's options on 3 (a row's options button) and updates
 * its done button on 5 (a row's box ticked or unticked); other kinds (a tap on a CollectionsAdapter
 * row posts 4) it ignores.
 */
class CollectionEvent(@JvmField val kind: Int, @JvmField val collection: Collection)
