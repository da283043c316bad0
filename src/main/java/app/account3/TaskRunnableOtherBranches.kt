package app.account3

import io.reactivex.functions.Action
import com.evsanor.pressreader.android.newspaperview.ArticleViewAdapter

/**
 * TaskRunnable's kind 1, moved out unchanged: it resets ArticleViewAdapter.ViewHolder.textState, a
 * class of another version. Nothing hands TaskRunnable kind 1. Kept out of the build (README,
 * left-out list).
 */
internal class TaskRunnableOtherBranches(private val kind: Int, private val payload: Any?) : Action {
    override fun run() {
        when(kind) {
            1 -> {
                val holder = payload as ArticleViewAdapter.ViewHolder
                holder.textState.update("")
            }
        }
    }
}
