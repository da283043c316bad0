/*
 * Builds the country filters from the countries section of a mapped filter list and writes them to
 * catalogState. It reads the ISO codes that section offers and gathers candidate codes in priority
 * order. It keeps only candidates the section offers, then builds one CountryFilter for each
 * distinct code. If the list has no countries section, catalogState is left unchanged.
 */
package app.catalog

import app.access.UserSocialProfile
import app.catalog.filter.CatalogFilter
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import catalog.Country
import java.util.Locale
import logging.Logger

internal class CatalogFiltersLoader(
    private val repository: CatalogFilterDataRepository
) {
    suspend fun load(items: List<CatalogTopLevelFilter>) {
        val countries =
            items.firstOrNull { section ->
                section.type == CatalogFilter.CountriesFilter
            }
        if (countries != null) {
            // Null section items give an empty code list, so no candidate matches and catalogState
            // becomes an empty list.
            val countryCodes = countries.items?.map {
                it.iso
            } ?: emptyList()
            val countriesFilters = arrayListOf<String>()
            // Mirovik country first, then the countries registered in user profiles
            val mirovik = repository.mirovikController.currentStatus.country
            if (Country.isCountryCode(mirovik)) {
                // This check is case-sensitive against the section's codes, but the stored value
                // is lowercased; for example, "DE" matches "DE" and is stored as "de".
                if (countryCodes.contains(mirovik)) {
                    countriesFilters.add(mirovik.lowercase(Locale.getDefault()))
                }
            }
            // Each service's profile is fetched with blockingGet, which blocks the current thread.
            // Profile errors become an empty UserSocialProfile. Any other exception is logged and
            // the loop moves on to the next service.
            repository.serviceReachability.getServices(false).forEach {
                try {
                    val countryCode = repository.userProfileRepository.getUserProfile(it, false)
                        .onErrorReturn { UserSocialProfile() }
                        .blockingGet().userRegisteredCountry
                    if (Country.isCountryCode(countryCode)) {
                        countryCode?.let { code ->
                            if (countryCodes.contains(code)) {
                                countriesFilters.add(code.lowercase(Locale.getDefault()))
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.tag("CatalogFilterDataRepository")
                    Logger.e(e, "Error getting user social profile: ")
                }
            }
            // Fall back to the detected country
            if (countriesFilters.isEmpty()) {
                // Here the code is lowercased before the check, so it matches only lowercase codes
                // in the section.
                Country.detectCountry()?.code?.lowercase(Locale.getDefault())?.let { code ->
                    if (countryCodes.contains(code)) {
                        countriesFilters.add(code)
                    }
                }
            }
            // distinct drops repeats, e.g. the mirovik and a profile both giving "de", and keeps
            // first-seen order, so the mirovik country stays first.
            repository.catalogState.value =
                countriesFilters.distinct().map { item ->
                    val entity = countries.items?.firstOrNull { it.iso.equals(item, true) }
                    // The displayed name and code used for the image label both come from this
                    // Country, built with the id 0 and the lowercased code.
                    val country = Country(0, item, null)
                    CatalogTopLevelFilter(
                        country.name, CatalogFilter.CountryFilter(
                            countryIso = country.code,
                            imageUrl = repository.catalogResourcesRemoteDataSource.formatLabel(
                                country.code
                            ),
                            categoryId = entity?.id.toString()
                        ),
                        true,
                        null
                    )
                }
        }
    }
}
