/*
 * Base for named tasks implementing runOnce; toString returns the name, queue starts null and
 * nextRunNanos starts at -1.
 */
package app.tasks

import okhttp3.internal.concurrent.TaskQueue

abstract class NamedTask(
  @JvmField val name: String,
  @JvmField val cancelable: Boolean
) {
  @JvmField
  var queue: TaskQueue? = null
  @JvmField
  var nextRunNanos = -1L

  /** Runs this task once. */
  abstract fun runOnce(): Long

  final override fun toString(): String = name
}
