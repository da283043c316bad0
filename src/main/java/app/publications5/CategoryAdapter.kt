/*
 * Shows hub categories as grid cells of a fixed size, each with the category's display name and,
 * when it has an id2, a picture loaded with Glide. Every cell gets its size from cellWidth and
 * cellHeight and the same padding on all four sides. onCreateViewHolder applies the padding and
 * the holder's init sets the size, so every cell looks the same whatever the inflated layout
 * declares. A tap passes the category and the adapter's filter to clickListener.
 */
package app.publications5

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.support.hide
import app.di4.AppContainer
import catalog.Category
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoryAdapter(
    val categories: List<HubItem.Category>,
    val baseUrl: String?,
    val filter: NewspaperFilter?,
    val cellWidth: Int,
    val cellHeight: Int,
    val cellPadding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCategoryClickListener {
        fun onCategoryClick(category: Category, filter: NewspaperFilter?)
    }

    var clickListener: OnCategoryClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CategoryViewHolder

        val item = categories[position]
        val category = item.category

        holder.titleView.text = category.displayName
        if (!TextUtils.isEmpty(category.id2)) {
            // The address is baseUrl followed directly by "cat-<id2>.jpg", so baseUrl must carry
            // its own trailing separator; for example, baseUrl "img/" and id2 "42" give
            // "img/cat-42.jpg".
            Glide.with(holder.imageView).load("${baseUrl}cat-${category.id2}.jpg").into(holder.imageView)
        }
        // In compact mode the picture view is hidden, leaving only the title in the cell.
        if (AppContainer.instance.serviceRegistry.isCompactMode()) {
            holder.imageView.hide()
        }

        // clickListener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives clicks; with none set, a tap does nothing.
        holder.itemView.setOnClickListener {
            clickListener?.onCategoryClick(category, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.local_store_menu_list_item_category, parent, false).apply {
                setPadding(cellPadding, cellPadding, cellPadding, cellPadding)
            },
            cellWidth,
            cellHeight
        )
    }

    override fun getItemCount() = categories.size

    inner class CategoryViewHolder(itemView: View, width: Int, height: Int) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val titleView: TextView = itemView.findViewById(R.id.title)

        init {
            // The fixed width and height replace the layout params from inflation, and the picture
            // is cropped to fill that box.
            itemView.layoutParams = FrameLayout.LayoutParams(width, height)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
