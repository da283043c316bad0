package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

/**
 * An error model with error information.
 *
 * @param isError flag indicating whether this is an error or not
 * @param message description of the error that occurred
 * @param stack the stack trace from the error
 */
@JsonClass(generateAdapter = true)
internal data class ErrorModel(
  val isError: Boolean,
  val message: String,
  val stack: String
)
