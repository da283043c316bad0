package app.bus

/** Posted on the app bus to a flow screen: id 1 toggles the tool bars, id 2 runs [action] on the main thread. */
class FlowArticleEvent(val id: Int, val action: Runnable? = null)
