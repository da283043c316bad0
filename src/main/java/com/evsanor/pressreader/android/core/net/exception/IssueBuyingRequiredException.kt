package com.evsanor.pressreader.android.core.net.exception

/**
 * The server's answer that the issue must be bought, or the subscription is missing or invalid.
 */
class IssueBuyingRequiredException : Exception("Issue buying required")
