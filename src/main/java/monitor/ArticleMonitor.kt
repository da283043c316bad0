package monitor

/** A news monitor the user follows (a saved topic); the server pages its articles by [id]. */
class ArticleMonitor(@JvmField val id: Long)
