/*
 * Appends a flag image path, sized by screen density, to a base URL without adding a separator.
 */
package app.catalogue.images

import catalog.Country
import display.DisplayUtils

class FlagUrlBuilder(
    private val owner: CountryFlagRepository,
    private val country: Country,
) : Function1<String, String> {
    override fun invoke(input: String): String {
        // Flag size bucket chosen from the screen density
        val density = DisplayUtils.density
        // Density 2.0 gives 64, 1.0 on a phone gives 32, and 1.5 or a 1.0 tablet gives 48.
        val size = when {
            density >= 3.0f -> 96
            density >= 2.0f -> 64
            !(density > 1.0f) && !DisplayUtils.isTablet() -> 32
            else -> 48
        }
        return input + "flags/countries/$size/${country.code}.png"
    }
}
