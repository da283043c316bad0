/*
 * Lists regions as rows with a title and an item count. A tap passes the region to listener.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.Region

class RegionAdapter(
    val regions: List<Region>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnRegionClickListener {
        fun onRegionClick(region: Region)
    }

    var listener: OnRegionClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RegionViewHolder

        val region = regions[position]

        holder.titleView.text = region.title
        // The count is shown with a plain toString, so it has no locale grouping, unlike the
        // language and country counts.
        holder.countView.text = region.itemsCount.toString()

        holder.itemView.setOnClickListener {
            listener?.onRegionClick(region)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row reuses the language item layout, which provides the title and count views the
        // holder looks up.
        return RegionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        )
    }

    override fun getItemCount() = regions.size

    inner class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }
}
