package app.callbacks

/** What runs when a piece of work completes (an Rx Action). */
interface CompletionAction : io.reactivex.functions.Action {
    override fun run()
}
