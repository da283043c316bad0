package app.cynerio

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/** A weak reference to a shared value that keeps its relay [key], to drop its registration once collected. */
class KeyedReference<T>(referent: T, val key: String, queue: ReferenceQueue<in T>) : WeakReference<T>(referent, queue)
