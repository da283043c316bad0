package settings

import com.evsanor.pressreader.android.R
import services.ServiceLocator

/**
 * Choices for removing old issues: how many back issues of a title to keep. labels has one more
 * entry than values: "never" comes first.
 */
class CleanupOptions {
    val values: IntArray = intArrayOf(1, 2, 3, 5, 10)

    val labels: Array<String> = ServiceLocator.getInstance().context.let { context ->
        arrayOf(context.getString(R.string.cleanup_never)) +
            values.map { context.getString(R.string.keep_back_issues, it) }
    }
}
