package app.random

import kotlin.random.Random

/** The random source the local book server draws its port from. */
object PortRandom {
    val generator: Random = Random.Default
}
