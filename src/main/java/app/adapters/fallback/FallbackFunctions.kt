package app.adapters.fallback

import app.adapters.RxFunction

/** Turns a failure of the new releases row into its fallback Single. */
typealias NewReleasesResumeFunction<T, R> = RxFunction<T, R>
