package links

/** Links tapped in a text: the listener gets the tapped link's URL (LinkClickMovementMethod.linkHandler). */
interface LinkHandler {
    fun interface Listener {
        fun onLinkClicked(link: String?)
    }
}
