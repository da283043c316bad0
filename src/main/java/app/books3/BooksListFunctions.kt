package app.books3

import app.adapters.RxFunction

/** Maps a page of books to the featured group. */
typealias FeaturedMapFunction<T, R> = RxFunction<T, R>

/** Turns a failure of the featured row into its fallback Single. */
typealias FeaturedResumeFunction<T, R> = RxFunction<T, R>

/** Maps a page of books to the just-added group. */
typealias JustAddedMapFunction<T, R> = RxFunction<T, R>

/** Maps the by-category answer to the category rows. */
typealias CategoriesMapFunction<T, R> = RxFunction<T, R>

/** Turns a failure of the category rows into their fallback Single. */
typealias CategoriesResumeFunction<T, R> = RxFunction<T, R>
