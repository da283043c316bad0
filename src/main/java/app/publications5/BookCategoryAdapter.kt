/*
 * Lists book categories in a RecyclerView, one row per Category showing its name and count. The
 * category list is fixed at construction. Tapping a row reports that category to the optional
 * listener, along with the adapter's NewspaperFilter.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import app.books2.Category

class BookCategoryAdapter(
    val filter: NewspaperFilter,
    private val categories: List<Category>
) : RecyclerView.Adapter<BookCategoryAdapter.CategoryViewHolder>() {

    /**
     * Read when a row is tapped, not when it is bound, so a listener set later still gets the
     * clicks; while it is null, taps are ignored.
     */
    var listener: CategoryListener? = null

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_store_book_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        // The click lambda captures this position's category, so a recycled holder reports the
        // category it was last bound to.
        holder.itemView.setOnClickListener { listener?.onCategoryClick(category, filter) }

        holder.title.text = category.name
        // A null count shows empty text rather than "null"; a count of 12 shows "12".
        val categoryCount: String? = category.count?.toString()
        holder.count.text = categoryCount ?: ""
    }


    inner class CategoryViewHolder constructor(view: View): RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val count = view.findViewById<TextView>(R.id.count)
    }

    interface CategoryListener {
        fun onCategoryClick(category: Category, filter: NewspaperFilter)
    }

}
