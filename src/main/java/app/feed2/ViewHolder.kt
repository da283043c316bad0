package app.feed2

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions2.ViewClickListener2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import comments.Comment
import comments.CommentsThread

/**
 * The comments of a thread as a list: each comment's text with its up and down votes. A vote is
 * posted to the thread view's handler as a VoteInfo (message 100001), a delete request as 100002,
 * so the view sends them to the service and updates the counts; a report sends the comment (100009),
 * for which the view asks the reason; a tap on the row asks for a reply (100003, ViewClickListener2).
 */
class ViewHolder(
    val thread: CommentsThread?,
    val handler: Handler,
    @JvmField var service: Service?,
    val options: Any?
) : RecyclerView.Adapter<ViewHolder.ItemViewHolder>() {

    /** Told when the list wants the thread view (a comment chosen for a reply). */
    @JvmField var callback: Any? = null

    /** Message codes of the thread view's handler. */
    object Constants {
        const val DEFAULT_STATE = 0
        const val MSG_VOTE = 100001
        const val MSG_DELETE = 100002
        const val MSG_REPORT = 100009
    }

    /** What a comment row asks the thread view to do: the row's adapter position. */
    open class Action(@JvmField val position: Int)

    /** A comment and the vote (1 up, -1 down, 0 none) asked for it. */
    open class Info(@JvmField val comment: Comment, @JvmField val vote: Int, position: Int = -1) : Action(position)

    open class Holder(comment: Comment, vote: Int, position: Int = -1) : Info(comment, vote, position)

    class VoteInfo(comment: Comment, vote: Int, position: Int = -1) : Holder(comment, vote, position), voting.ArticleVotes.VoteSource {
        /** The comment's counts before this vote; the vote asked is the user's new vote. */
        override val counts get() = voting.ArticleVotes(comment.upVotes, comment.downVotes)
        override val userVote get() = vote
    }

    class ItemViewHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val textView: TextView = TextView(view.context)
        val votesView: TextView = TextView(view.context)
        val upButton: TextView = TextView(view.context).apply { text = "▲"; gravity = Gravity.CENTER }
        val downButton: TextView = TextView(view.context).apply { text = "▼"; gravity = Gravity.CENTER }
        val loadingView: ProgressBar = ProgressBar(view.context).apply { visibility = View.GONE }
        val reportButton: TextView = TextView(view.context).apply { setText(R.string.comment_report); gravity = Gravity.CENTER }

        init {
            val pad = (12 * view.resources.displayMetrics.density).toInt()
            view.orientation = LinearLayout.VERTICAL
            view.setPadding(pad, pad, pad, pad)
            view.addView(textView)
            val votes = LinearLayout(view.context).apply { gravity = Gravity.CENTER_VERTICAL }
            votes.addView(upButton, LinearLayout.LayoutParams(pad * 4, LinearLayout.LayoutParams.WRAP_CONTENT))
            votes.addView(votesView)
            votes.addView(downButton, LinearLayout.LayoutParams(pad * 4, LinearLayout.LayoutParams.WRAP_CONTENT))
            votes.addView(loadingView)
            votes.addView(reportButton, LinearLayout.LayoutParams(pad * 6, LinearLayout.LayoutParams.WRAP_CONTENT))
            view.addView(votes)
        }

        /** The comment the row shows; a tap on the row asks for a reply to it (100003). */
        var comment: Comment? = null

        /** Shows [comment] as row [position]; its votes, delete, reply and report requests go to [handler]. */
        fun bind(position: Int, comment: Comment, handler: Handler, service: Service?) {
            this.comment = comment
            textView.text = comment.text
            votesView.text = "${comment.upVotes} / ${comment.downVotes}"
            upButton.setOnClickListener { send(handler, Constants.MSG_VOTE, VoteInfo(comment, 1, position)) }
            downButton.setOnClickListener { send(handler, Constants.MSG_VOTE, VoteInfo(comment, -1, position)) }
            reportButton.setOnClickListener { handler.sendMessage(handler.obtainMessage(Constants.MSG_REPORT, comment)) }
            itemView.setOnClickListener(ViewClickListener2(5, handler, this))
            itemView.setOnLongClickListener {
                send(handler, Constants.MSG_DELETE, VoteInfo(comment, 0, position))
                true
            }
        }

        private fun send(handler: Handler, what: Int, info: VoteInfo) {
            handler.sendMessage(handler.obtainMessage(what, info))
        }
    }

    private val comments: List<Comment>
        get() = thread?.comments ?: emptyList()

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position, comments[position], handler, service)
    }
}
