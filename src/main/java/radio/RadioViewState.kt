/*
 * Closed set of UI states for a collector to render: section and image changes, a reset, a
 * purchase request, a toolbar label, a detected view mode and newly loaded data.
 */
package radio

import android.graphics.Bitmap
import app.library.MyLibraryItem
import app.model2.ArticleSummary
import app.model2.IssueBuyingRequest
import app.model2.PageNavigator as RadioData
import app.model2.Section2
import app.model2.ViewMode
import app.pdf.ArticleImageLoader

sealed interface RadioViewState {
    data class SectionChanged(val section: Section2?) : RadioViewState
    object Reset : RadioViewState
    data class ArticleImageChanged(val bitmap: Bitmap?) : RadioViewState
    data class IssueBuyingRequired(val request: IssueBuyingRequest) : RadioViewState
    data class ToolbarCurrentPositionLabel(val value: String) : RadioViewState
    data class RadioTypeDetected(val dataType: ViewMode) : RadioViewState
    /**
     * Only radioData is required; when radioItem is present it is bound as an article.
     */
    data class NewRadioData(
        val radioData: RadioData,
        val libraryItem: MyLibraryItem?,
        val pdfController: ArticleImageLoader?,
        val radioItem: ArticleSummary?,
    ) : RadioViewState
}
