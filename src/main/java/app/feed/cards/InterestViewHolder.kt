package app.feed.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder for Interest item in the feed
 */
class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view)
