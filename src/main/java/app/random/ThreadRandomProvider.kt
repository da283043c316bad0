/*
 * RandomProvider that returns whatever Random its RandomHolder gives.
 */
package app.random

import java.util.Random

internal class ThreadRandomProvider : RandomProvider() {
    val randomHolder = RandomHolder()

    override fun provideRandom(): Random {
        return randomHolder.get()
    }
}
