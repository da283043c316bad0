/*
 * Feeds a list of interests as text cells. Each cell's click builds a ClickHandler with the
 * carousel holder as owner and a Tag made from that interest.
 */
package app.feed.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.features.ClickHandler
import app.model3.Interest
import app.reader2.Tag
import com.evsanor.pressreader.android.hc.R

class InterestsAdapter(
    val owner: InterestsCarouselHolder,
    diffCallback: DiffUtil.ItemCallback<Interest>
) :
    ListAdapter<Interest, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InterestViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.article_homefeed_section_interest_cell,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val interest = getItem(position)
        // The Tag carries the interest's id and name with 0.0 as its third value. A new one is
        // made on each bind, so a recycled cell never keeps an earlier tag.
        val tag = Tag(interest.interestId, interest.name, 0.0)
        holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text).run {
            text = interest.name
            setOnClickListener(ClickHandler(5, owner, tag))
        }
    }
}
