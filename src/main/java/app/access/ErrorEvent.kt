/*
 * Holds an error dialog's title, message and the actions for its two buttons.
 */
package app.access

data class ErrorEvent(
       val title: String,
       val message: String,
       val positiveAction: ErrorAction,
       val negativeAction: ErrorAction,
   ) : BooleanHolder()
