package app.remote

/**
 * Server status codes the app handles itself (device limit, unauthorized or reactivated service,
 * device re-registration), so their server text is not shown as such.
 */
object KnownErrorCodes {
    @JvmField
    val codes: Set<Int> = setOf(200, 201, 202, 203, 204, 206)
}
