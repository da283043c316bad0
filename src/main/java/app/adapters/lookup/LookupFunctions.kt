package app.adapters.lookup

import app.adapters.RxFunction

/** Turns a failure of a category row into its fallback Single. */
typealias CategoryResumeFunction<T, R> = RxFunction<T, R>

/** Maps a page of books to a contributor group. */
typealias ContributorMapFunction<T, R> = RxFunction<T, R>
