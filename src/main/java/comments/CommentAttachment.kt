package comments

/**
 * An image attached to a comment: the uploaded file's ids, its URL (with a w<n>-h<n> size segment)
 * and its size. [kind] is 0 for an image.
 */
class CommentAttachment @JvmOverloads constructor(@JvmField val kind: Int = 0) {
    @JvmField var artifactId: Long = 0
    /** The id the comment request sends for the file. */
    @JvmField var fileId: String? = null
    @JvmField var url: String = ""
    @JvmField var width: Int = 0
    @JvmField var height: Int = 0

    /** The same id as [fileId]. */
    val id: String? get() = fileId

    companion object {
        /** The largest width or height an attachment preview is loaded at. */
        const val MAX_SIZE = 1024
    }
}
