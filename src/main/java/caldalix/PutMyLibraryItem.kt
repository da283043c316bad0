/*
 * Gson body that carries a single isSample flag, which toString prints.
 */
package caldalix

import com.google.gson.annotations.SerializedName

data class PutMyLibraryItem(
    @SerializedName("isSample")
    private val isSample: Boolean
) {

    override fun toString(): String {
        return "PutMyLibraryItem(isSample=$isSample)"
    }
}
