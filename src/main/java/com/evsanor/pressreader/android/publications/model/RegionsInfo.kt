package com.evsanor.pressreader.android.publications.model

/** The regions to choose from within the selected country or zone, under a header title. */
data class RegionsInfo(val title: String, val regions: List<Region>)
