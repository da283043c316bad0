/*
 * Rx action that loads the newspaper for its cid when run.
 */
package app.publications.hub

class LoadPublicationRunnable(private val owner: PublicationViewModel, private val cid: String) :
    io.reactivex.functions.Action {
    override fun run() {
        owner.loadNewspaper(cid)
    }
}
