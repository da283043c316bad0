/*
 * Runs CatalogSectionMapper over root category entities and checks the filter sections it returns.
 * Sections come in a fixed order whatever the input order: magazines, then newspapers, then
 * countries, languages and categories. Each grouped section's items are sorted by display name.
 * The publication-type sections carry an entity id and are top-level filters. A group with no
 * entities gives no section, and empty input gives an empty list.
 */
package app.catalog.sections

import android.app.Application
import app.access.StringResolver
import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import app.catalog.filter.CatalogFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The catalog's filter sections built from the root categories the server lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogSectionMapperTest {

    /**
     * StringResolver over the test Application supplies the section titles, such as the countries
     * title checked below.
     */
    private val mapper = CatalogSectionMapper(StringResolver(RuntimeEnvironment.getApplication()))

    /**
     * slug defaults to empty, and only publication-type entities get one here; publicationsCount
     * is fixed at 1.
     */
    private fun entity(id: Long, type: CatalogType, displayName: String, slug: String = "") =
        CatalogRootItemCategoryEntity(
            id = id, rootCategoryType = type, displayName = displayName, slug = slug, publicationsCount = 1
        )

    @Test
    fun sectionsComeInFixedOrderWithSortedItems() {
        val sections = mapper.map(
            listOf(
                entity(1, CatalogType.CATEGORIES, "Sport"),
                entity(2, CatalogType.LANGUAGES, "German"),
                entity(3, CatalogType.COUNTRIES, "France"),
                entity(4, CatalogType.COUNTRIES, "Canada"),
                entity(5, CatalogType.PUBLICATION_TYPES, "Newspapers", slug = "newspapers"),
                entity(6, CatalogType.PUBLICATION_TYPES, "Magazines", slug = "magazines"),
                entity(7, CatalogType.PUBLICATION_TYPES, "Magazines (new)", slug = "magazines"),
                entity(8, CatalogType.CATEGORIES, "Business"),
            )
        )

        // Worked case: entities 6 and 7 both have slug "magazines", and the section takes the
        // later id "7". Newspapers gets "5", and magazines still comes first although newspapers
        // came first in the input.
        assertEquals(
            listOf(
                CatalogFilter.MagazinesFilter("7"),
                CatalogFilter.NewspapersFilter("5"),
                CatalogFilter.CountriesFilter,
                CatalogFilter.LanguagesFilter,
                CatalogFilter.CategoriesFilter
            ),
            sections.map { it.type }
        )
        // The last publication-type entry with a slug names the section.
        assertEquals("Magazines (new)", sections[0].title)
        // This title comes from a string resource, not from any entity's name.
        assertEquals("Countries & regions", sections[2].title)
        // The input lists France before Canada; the section sorts them to Canada, France.
        assertEquals(listOf("Canada", "France"), sections[2].items!!.map { it.displayName })
        assertEquals(listOf("Business", "Sport"), sections[4].items!!.map { it.displayName })
        // Grouped sections are not top-level filters; the publication types are.
        assertEquals(listOf(true, true, false, false, false), sections.map { it.isTopLevel })
    }

    @Test
    fun groupsWithoutEntriesGiveNoSection() {
        // With only a LANGUAGES entity, countries, categories and both publication types produce
        // no section.
        val sections = mapper.map(listOf(entity(1, CatalogType.LANGUAGES, "English")))

        assertEquals(listOf<CatalogFilter>(CatalogFilter.LanguagesFilter), sections.map { it.type })
        assertTrue(mapper.map(emptyList()).isEmpty())
    }
}
