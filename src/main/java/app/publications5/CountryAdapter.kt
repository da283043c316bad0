/*
 * Lists countries as rows with a name, a formatted publication count and, depending on a display
 * setting, a flag picture. A tap hands the country together with the adapter's filter to listener.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.images.CountryFlagRepository
import app.factories.AppConfiguration
import app.mapping.FlagUrlModel
import app.ui.support.hide
import app.ui.support.show
import catalog.Country
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import java.text.NumberFormat

class CountryAdapter(
    val countries: List<Country>,
    val filter: NewspaperFilter,
    val settings: AppConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnCountryClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CountryViewHolder

        val country = countries[position]
        holder.titleView.text = country.name
        // NumberFormat uses the default locale, so 12345 shows as "12,345" under an English locale
        // and with that locale's own grouping elsewhere.
        holder.countView.text = NumberFormat.getInstance().format(country.newsCount)

        // The flag is requested through a FlagUrlModel that pairs the address from
        // CountryFlagRepository with the country code. The view is shown or hidden explicitly on
        // every bind because holders are reused, and a holder that was hidden for one row must not
        // stay hidden for another.
        if (settings.displayOptions.showFlags) {
            Glide.with(holder.flagView)
                .load(
                    FlagUrlModel(
                        baseUrl = CountryFlagRepository().loadFlagUrl(country),
                        code = country.code
                    )
                )
                .into(holder.flagView)
            holder.flagView.show()
        } else {
            holder.flagView.hide()
        }

        // The listener is looked up at tap time, so a tap with no listener set is ignored.
        holder.itemView.setOnClickListener {
            listener?.onCountryClick(country, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.local_store_country_item, parent, false))
    }

    override fun getItemCount() = countries.size

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
        val flagView: ImageView = itemView.findViewById(R.id.flag)
    }

    interface OnCountryClickListener {
        fun onCountryClick(country: Country, filter: NewspaperFilter)
    }
}
