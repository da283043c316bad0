package flow

/** An inline ad's size-change callback in the article view; the article's layout follows the ad view itself. */
object AdClickHandler : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
    }
}
