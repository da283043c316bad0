/*
 * A reading event built from one or two event queues plus the content's context, length and sample
 * flag. It turns into a JSON object with one entry per frame, each listing its fragments' file
 * name and offsets. setReadingDuration writes the duration into every frame's sentAt, and
 * toJsonObject emits that value as "duration", so it has to be called first for the duration to
 * appear. Equality and hashing cover all four fields.
 */
package app.events

import app.analytics.ReadingEvent
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class ContentReadEventFrame(val frames: List<EventQueue>,
                            val context: String,
                            val contentLength: Long,
                            val isSample: Boolean) : ReadingEvent() {

    override fun hasData(): Boolean {
        // An empty list, or one with three or more frames, reports no data.
        return frames.size == 2 || frames.size == 1
    }

    override fun toJsonObject(): JsonObject? {
        val e = JsonObject()

        e.addProperty("context", context)
        e.addProperty("contentLength", contentLength)
        e.addProperty("isSample", isSample)

        val arr = JsonArray()
        frames.forEach {
            val frame = JsonObject()
            frame.addProperty("timestamp", it.createdAt)
            // The "duration" key carries sentAt, the value set by setReadingDuration.
            frame.addProperty("duration", it.sentAt)

            val fragments = JsonArray()
            it.events.forEach { frag ->
                val fragment = JsonObject()
                fragment.addProperty("filename", frag.filename)
                // Null offsets are written as 0, so in the JSON a missing offset looks the same as
                // a zero one.
                fragment.addProperty("fragmentStartOffset", frag.fragmentStartOffset ?: 0)
                fragment.addProperty("fragmentEndOffset", frag.fragmentEndOffset ?: 0)
                fragment.addProperty("absoluteStartOffset", frag.absoluteStartOffset ?: 0)
                fragment.addProperty("absoluteEndOffset", frag.absoluteEndOffset ?: 0)

                fragments.add(fragment)
            }
            frame.add("fragments", fragments)
            arr.add(frame)
        }
        e.add("frames", arr)

        return e
    }

    override fun setReadingDuration(readingDuration: Long) {
        super.setReadingDuration(readingDuration)
        // The queues are changed in place, so anyone else holding the same list sees the new
        // sentAt.
        frames.forEach { it.sentAt = readingDuration }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentReadEventFrame) return false
        if (context != other.context) return false
        if (contentLength != other.contentLength) return false
        if (isSample != other.isSample) return false
        // List equality compares the frames pairwise and in order.
        if (frames != other.frames) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, so equal events hash alike.
        var result = context.hashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + isSample.hashCode()
        result = 31 * result + frames.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContentReadEventFrame(context=$context, contentLength=$contentLength, isSample=$isSample, frames=$frames)"
    }
}
