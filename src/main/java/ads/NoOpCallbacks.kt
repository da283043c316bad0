package ads

/** The ad view callbacks used when a caller passes none: each does nothing. */
object NoOpBiConsumer : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {}
}

object NoOpRunnableA : () -> Unit {
    override fun invoke() {}
}

object NoOpRunnableB : () -> Unit {
    override fun invoke() {}
}

object NoOpRunnableC : () -> Unit {
    override fun invoke() {}
}
