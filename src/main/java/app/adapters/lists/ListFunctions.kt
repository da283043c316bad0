package app.adapters.lists

import app.adapters.RxFunction

/** Maps a page of books to a category group. */
typealias CategoryMapFunction<T, R> = RxFunction<T, R>

/** Turns a failure of the just-added row into its fallback Single. */
typealias JustAddedResumeFunction<T, R> = RxFunction<T, R>
