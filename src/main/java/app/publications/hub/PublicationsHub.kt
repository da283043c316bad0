package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.banner.FilterItem
import app.content.ContentState

/** The publications hub screen's model: the hub state it shows and the state of its content. */
interface PublicationsHub {

    fun getState(): MutableLiveData<HubUiState>

    fun getContent(): MutableLiveData<ContentState>

    /** The local store's categories, publications, regions, selected item and filter buttons. */
    data class HubUiState(
        val categories: List<Any>,
        val publications: List<Any>,
        val regions: List<Any>,
        val selected: Any?,
        val filters: List<FilterItem>,
    )
}
