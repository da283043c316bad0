/*
 * Filter that selects one cid, all, or main; Gson reads and writes it as a plain string.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(CidFilterCodec::class)
sealed class CidFilter {

    fun asCid(): Cid? {
        return this as? Cid
    }

    data class Cid(val cid: String) : CidFilter()
    object All : CidFilter()
    object Main : CidFilter()

}
