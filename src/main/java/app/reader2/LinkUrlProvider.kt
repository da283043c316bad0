package app.reader2

class LinkUrlProvider(private val link: Link2) : () -> String {
    override fun invoke(): String {
        return link._target.takeIf {
            it.startsWith("http") || it.startsWith("mailto:") || it.startsWith("tel:")
        } ?: "http://${link._target}"
    }
}
