package com.evsanor.pressreader.android.publications.model

/**
 * One section of the publications hub layout (read with Gson from the hub configuration): which
 * publications it lists (cidFilter), their order, and how the section is presented.
 */
data class Section(
        val type: String? = null,
        val sort: Sort = Sort.Rate,
        val cidFilter: CidFilter = CidFilter.All,
        val seeAll: Boolean = false,
        val new: Boolean = false,
        val standout: Boolean = false,
        val show_title: Boolean = true,
        val isCombined: Boolean = false,
        val subConfig: SubConfig? = null,
        /** The header's text; a title_res_key names a string resource that replaces it. */
        val title: String? = null,
        val title_res_key: String? = null,
        val mode: Mode = Mode.List
)
