package app.section

import androidx.lifecycle.ViewModel
import app.homefeed.ArticleSource
import app.reader2.Article

/**
 * Activity-scoped state of the feed sections, by section id: each section's feed source (so a
 * reopened section keeps its loaded items), the first visible article of each, and the follow and
 * unfollow requests not yet sent.
 */
class SectionViewModel : ViewModel() {
    val sources = HashMap<String?, ArticleSource>()
    val articles = HashMap<String?, Article>()
    val followRequests = HashSet<String?>()
    val unfollowRequests = HashSet<String?>()
}
