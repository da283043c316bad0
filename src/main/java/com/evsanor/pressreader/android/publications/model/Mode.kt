package com.evsanor.pressreader.android.publications.model

/** How a hub section lays out its publications: a horizontal strip or a grid. */
enum class Mode {
    List,
    Grid
}
