/*
 * Holds a masthead's color and white image ids and its width and height, read from JSON keys
 * through Gson.
 */
package app.masthead2

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any of them can be absent.
 */
data class MastheadDto(

	@field:SerializedName("ColorImageId")
	val colorImageId: String? = null,

	@field:SerializedName("WhiteImageId")
	val whiteImageId: String? = null,

	@field:SerializedName("Width")
	val width: Int? = null,

	@field:SerializedName("Height")
	val height: Int? = null
)
