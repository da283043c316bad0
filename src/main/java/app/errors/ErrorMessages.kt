package app.errors

import com.evsanor.pressreader.android.R

/** The text shown for an error of a bookmark collection request, from the error's message. */
object ErrorMessages {
    @JvmStatic
    fun getStringRes(message: String?): Int = when {
        message.isNullOrEmpty() -> R.string.complete_action_faild
        message.contains("name", ignoreCase = true) -> R.string.error_collection_name_not_empty
        else -> R.string.complete_action_faild
    }
}
