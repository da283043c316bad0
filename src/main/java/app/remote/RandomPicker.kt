package app.remote

import java.util.Random

/** Picks a random element from the given list and publishes it to [ImageUrlFetcher.imageBaseSubject]. */
internal object RandomPicker : Function1<List<String>, String> {

    /**
     * Throws on an empty list, since nextInt needs a positive bound.
     */
    override fun invoke(strings: List<String>): String =
        strings[Random().nextInt(strings.size)].also { ImageUrlFetcher.imageBaseSubject.onNext(it) }
}
