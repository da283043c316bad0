/*
 * Lists custom categories as rows with the display name and the category's level. A tap sends the
 * category and the adapter's filter to listener.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem

class CustomCategoryAdapter(
    val filter: NewspaperFilter,
    val categories: List<HubItem.Category>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCustomCategoryClickListener {
        fun onCustomCategoryClick(category: Category, filter: NewspaperFilter)
    }

    var listener: OnCustomCategoryClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CustomCategoryViewHolder

        val item = categories[position]
        holder.titleView.text = item.category.displayName
        // The count view shows the category's level as a plain number, with no locale grouping.
        holder.countView.text = item.category.level.toString()

        // The whole row is clickable, and with listener left null a tap has no effect.
        holder.itemView.setOnClickListener {
            listener?.onCustomCategoryClick(item.category, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CustomCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.local_store_custom_category_item, parent, false))
    }

    override fun getItemCount() = categories.size

    inner class CustomCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }
}
