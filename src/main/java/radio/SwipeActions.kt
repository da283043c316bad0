package radio

/** Swipe to the left: the next article plays. */
class SwipeLeftAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() = fragment.handleRadioAction(Action.Retry.INSTANCE)
}

/** Swipe to the right: the previous article plays. */
class SwipeRightAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() = fragment.handleRadioAction(Action.Previous.INSTANCE)
}

/** Swipe down (issue playlists only): the previous page of the playlist. */
class SwipeDownAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        val page = fragment.viewModel.playlist?.currentPage ?: return
        if (page > 0) fragment.handleRadioAction(Action.Select(page - 1))
    }
}

/** Swipe up (issue playlists only): the next page of the playlist. */
class SwipeUpAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        val playlist = fragment.viewModel.playlist ?: return
        if (playlist.currentPage + 1 < playlist.pageCount) fragment.handleRadioAction(Action.Select(playlist.currentPage + 1))
    }
}
