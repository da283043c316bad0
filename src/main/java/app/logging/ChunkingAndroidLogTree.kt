/*
 * Forwards each log line to Android's Log, sending ASSERT through wtf and using a fixed tag when
 * none is given. When chunking is on and a message reaches MAX_LOG_MESSAGE_LENGTH, it is split at
 * newlines and each line is cut again into pieces of at most that length.
 */
package app.logging

import android.util.Log

class ChunkingAndroidLogTree : logging.Logger.Tree() {
    private val chunkingEnabled = false

    override fun logLine(level: Int, tag: String?, message: String) {
        if (!chunkingEnabled || message.length < MAX_LOG_MESSAGE_LENGTH) {
            val tag = tag ?: "Unknown tag"
            if (level == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(level, tag, message)
            }
            return
        }

        // Split by line, then split lines that are still too long.
        var i = 0
        val length = message.length
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            while (true) {
                // For example, a 9000-character line starting at i=0 is logged as pieces 0–4000,
                // 4000–8000 and 8000–9000.
                val end = Math.min(newline, i + MAX_LOG_MESSAGE_LENGTH)
                val part = message.substring(i, end)
                val tag = tag ?: "Unknown tag"
                if (level == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    Log.println(level, tag, part)
                }
                if (end < newline) {
                    i = end
                    continue
                }
                break
            }
            // Skips the newline character itself; when newline equals length, i passes length and
            // the outer loop ends.
            i = newline + 1
        }
    }

    companion object {
        private const val MAX_LOG_MESSAGE_LENGTH = 4000
    }
}
