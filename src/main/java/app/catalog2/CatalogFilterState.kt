/*
 * Holds whether the catalog filter UI is visible, which top-level filter it belongs to and the
 * Compose Offset it is tied to.
 */
package app.catalog2

import androidx.compose.ui.geometry.Offset
import catalog3.CatalogTopLevelFilterItem

data class CatalogFilterState(
    val isVisible: Boolean,
    val topLevelFilter: CatalogTopLevelFilterItem?,
    val offset: Offset
) {


    /**
     * Builds the initial hidden state, with no filter and Offset.Zero.
     */
    constructor() : this(
        isVisible = false,
        topLevelFilter = null,
        offset = Offset.Zero
    )

    companion object {
        // Only isVisible changes, so the last filter and offset stay available.
        fun copyHidden(state: CatalogFilterState): CatalogFilterState = state.copy(
            isVisible = false,
            topLevelFilter = state.topLevelFilter,
            offset = state.offset
        )
    }
}
