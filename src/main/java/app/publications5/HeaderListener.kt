package app.publications5

import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

/** "See all" on an issues-list section header: opens that publication's issues. */
internal class HeaderListener(
    private val adapter: PublicationsIssuesAdapter,
    private val cid: String,
    private val title: String
) : PublicationsHeaderView.HeaderListener {
    override fun onSeeAllClicked() {
        adapter.listener.onItemSelected(cid, title)
    }
}
