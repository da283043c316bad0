/*
 * Models what one content cell can hold as a sealed hierarchy: nothing, a loading placeholder, a
 * publication with its latest issue, or a document with its thumbnail and formats. The nested data
 * classes only carry values and have no behaviour, so equality and copy come from the data-class
 * machinery.
 */
package app.content

import java.util.Date

/**
 * Because the interface is sealed, a when over ContentState can be exhaustive across its four
 * direct implementations without an else branch.
 */
sealed interface ContentState {

    data object Empty : ContentState

    /** The placeholder cell of a featured row while its content loads. */
    data object Loading : ContentState

    /**
     * Every field is nullable, so consumers must handle any single piece of publication data being
     * absent.
     */
    data class Publication(
        val id: Int?,
        val cid: String?,
        val type: String?,
        val displayName: String?,
        val displayNameLang: String?,
        val slug: String?,
        val language: String?,
        val isSupplement: Boolean?,
        val isFree: Boolean?,
        val isSmart: Boolean?,
        val rank: Int?,
        val latestIssue: LatestIssue?,
        val categories: List<Int>?,
        val countries: List<String>?,
    ) : ContentState {

        data class LatestIssue(
            val issueDate: Date?,
            val firstPage: Page?,
        ) {

            data class Page(
                val width: Int?,
                val height: Int?,
            )
        }
    }

    data class Document(
        @JvmField val id: Any,
        @JvmField val title: String,
        val language: String?,
        val readingDirection: String?,
        val ownerId: Int?,
        @JvmField val thumbnail: Thumbnail?,
        val formats: List<Format>?,
    ) : ContentState {

        data class Thumbnail(
            val width: Int?,
            val height: Int?,
            @JvmField val imageId: String?,
        )

        data class Format(
            val contentType: String?,
            @JvmField val contentId: String?,
            val contentLength: Int?,
            val pages: List<Page>?,
        ) {

            /**
             * Unlike the format and thumbnail fields, page number and size are non-null here.
             */
            data class Page(
                val pageNumber: Int,
                val width: Int,
                val height: Int,
                val imageId: String?,
                val elements: List<Element>?,
            )

            /**
             * An element ties a url and type to one or more rectangles on its page.
             */
            data class Element(
                val url: String,
                val type: String,
                val areas: List<Area>,
            )

            /**
             * Area coordinates are Double, whereas thumbnail and page sizes are Int.
             */
            data class Area(
                val x: Double,
                val y: Double,
                val width: Double,
                val height: Double,
            )
        }
    }
}
