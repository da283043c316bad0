package app.access

object ErrorLogFunction : (Throwable) -> Unit {
    /**
     * Logs under the same tag as checkAccessPermission's own error branch.
     */
    override fun invoke(e: Throwable) {
        p30.a_2.a.n("checkAccessPermission")
        p30.a_2.a.d(e)
    }
}
