/*
 * Declares a view-model source that exposes the hub's filter choices as one mutable LiveData
 * holding categories, countries, languages, optional regions and optional top-level filters
 * together.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.banner.FilterItem
import catalog.Category
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.publications.model.RegionsInfo

interface HubFilterSource: ViewModelSource {

    val filterLiveData: MutableLiveData<FilterData>

    data class FilterData(
        val categories: List<Category>,
        val countries: List<Country>,
        val languages: List<Language>,
        val regions: RegionsInfo?,
        val topLevelFilters: List<FilterItem>?,
    )
}
