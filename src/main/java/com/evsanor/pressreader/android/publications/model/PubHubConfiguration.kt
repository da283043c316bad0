package com.evsanor.pressreader.android.publications.model

/**
 * The sections of the publications hub, top to bottom.
 */
class PubHubConfiguration(val items: List<Section>) {

    companion object {
        /** The catalog's standard layout. */
        @JvmStatic
        val default = PubHubConfiguration(
            listOf(
                Section(Type.CategoryButtons),
                Section(Type.MyPublications),
                Section(Type.Recommended),
                Section(Type.TopNewspapers, seeAll = true),
                Section(Type.TopMagazines, seeAll = true),
                Section(Type.NorviRen),
                Section(Type.Books, seeAll = true),
                Section(Type.Categories)
            )
        )

        /** The layout of an OEM build's home: the OEM's own (main) publications first. */
        @JvmStatic
        val oem_home = PubHubConfiguration(
            listOf(
                Section(Type.LatestIssues, cidFilter = CidFilter.Main),
                Section(Type.MyPublications),
                Section(Type.Categories)
            )
        )

        /** The layout of a rebranded OEM build's catalog explorer: the whole catalog. */
        @JvmStatic
        val oem_explorer = PubHubConfiguration(
            listOf(
                Section(Type.All, cidFilter = CidFilter.All, seeAll = true),
                Section(Type.CategoryButtons),
                Section(Type.Categories, cidFilter = CidFilter.All)
            )
        )

        /**
         * True when the standard layout lists the section of this type from the local (main)
         * publications, which are then moved ahead of the others.
         */
        @JvmStatic
        fun isPromoteLocals(type: String): Boolean =
            default.items.any { it.type == type && it.cidFilter is CidFilter.Main }
    }
}
