package app.adapters.releases

import app.adapters.RxFunction

/** Turns a failure of a contributor row into its fallback Single. */
typealias ContributorResumeFunction<T, R> = RxFunction<T, R>

/** Maps a page of books to the new releases group. */
typealias NewReleasesMapFunction<T, R> = RxFunction<T, R>
