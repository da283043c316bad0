/*
 * Holds a Gson-serialized display mode and sort order, defaulting to list mode sorted by rate.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

data class SubConfig(

        @SerializedName("mode")
        var mode: Mode = Mode.List,

        @SerializedName("sort")
        var sort: Sort = Sort.Rate
)
