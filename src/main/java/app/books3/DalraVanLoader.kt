/*
 * Merges the branding configuration stream into the book details state. loadDalraVan suspends
 * while it collects, and each emitted result rebuilds the current details with a new config. An
 * emission that arrives while bookDetails holds no data is dropped.
 */
package app.books3

import app.model.DalraVanConfigurationEntity
import app.branding.DalraVanConfigurationItem
import app.access.Resource

class DalraVanLoader(
    private val viewModel: BookDetailsViewModel
) {
    suspend fun loadDalraVan() {
        viewModel.dalraVanUseCases.getDalraVanConfiguration().collect {
            updateDalraVan(it)
        }
    }

    private fun updateDalraVan(result: Result<DalraVanConfigurationEntity>) {
        viewModel.bookDetails.value?.data?.also {
            // A failed result gives a null config, so a failure replaces any earlier branding with
            // none. A null colors list becomes an empty list.
            val config = result.getOrNull()?.run {
                DalraVanConfigurationItem(
                    colors ?: listOf(),
                    colorAngle,
                    textColor,
                    logoSvg,
                    bannerText
                )
            }
            // Every other field is copied from the current state, so only the branding changes.
            val updatedDetails = BookDetailsViewModel.BookDetailsState(it.book, it.myLibraryBookItem, it.downloadProgressVM, it.contentAvailability, config)
            viewModel.bookDetails.value = Resource.Success(updatedDetails, false)
        }
    }
}
