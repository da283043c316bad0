package app.catalog.filter

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams

/** The request parameters of one catalog category: its publications by rank. */
fun Long.toGeneralCategoryApiParams() = GeneralCategoryApiParams(orderBy = "rank desc", has = "$this")
