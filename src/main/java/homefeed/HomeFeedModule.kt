package homefeed

/** Feed callbacks that can also open the page where the reader edits their interests. */
interface HomeFeedModule {
    fun openInterestsPage()
}
