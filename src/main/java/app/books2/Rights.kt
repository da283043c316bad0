/*
 * Usage rights of a publication: print and copy counts as nullable integers, plus optional start
 * and end dates.
 */
package app.books2

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Rights(
    @SerializedName("print")
    val print: Int? = null,

    @SerializedName("copy")
    val copy: Int? = null,

    @SerializedName("start")
    val start: Date? = null,

    @SerializedName("end")
    val end: Date? = null
)
