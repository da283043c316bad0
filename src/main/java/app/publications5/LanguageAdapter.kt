/*
 * Lists languages as rows with the name and a locale-formatted newspaper count. A tap passes the
 * language and the adapter's filter to listener.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import java.text.NumberFormat

class LanguageAdapter(
    val filter: NewspaperFilter,
    val languages: List<Language>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLanguageClickListener {
        fun onLanguageClick(language: Language, filter: NewspaperFilter)
    }

    var listener: OnLanguageClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LanguageViewHolder

        val language = languages[position]
        holder.titleView.text = language.name
        // NumberFormat uses the default locale, so 1500 becomes "1,500" under an English locale.
        holder.countView.text = NumberFormat.getInstance().format(language.newspaperCount)

        // The listener is resolved when the tap happens, so one set after binding still works.
        holder.itemView.setOnClickListener {
            listener?.onLanguageClick(language, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LanguageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        )
    }

    override fun getItemCount() = languages.size

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }
}
