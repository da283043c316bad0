/*
 * Holds the string keys that Section.type carries. The built-in PubHubConfiguration layouts and
 * isPromoteLocals compare against these constants, so a configured type must match one exactly,
 * including case.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * The kinds of section a publications hub configuration holds (Section.type).
 */
object Type {
    const val All = "all"
    const val Books = "books"
    const val Categories = "categories"
    const val CategoryButtons = "categoryButtons"
    const val CommonFilterButtons = "commonFilterButtons"
    const val DalraVanBanner = "dalraVanBanner"
    const val HotSpot = "hotSpot"
    const val LatestIssues = "latestIssues"
    const val LinkedServices = "linkedServices"
    const val MyDownloaded = "myDownloaded"
    const val MyPublications = "myPublications"
    const val NorviRen = "norviRen"
    const val Recommended = "recommended"
    const val TodayEditions = "todayEditions"
    const val TopMagazines = "topMagazines"
    const val TopNewspapers = "topNewspapers"
}
