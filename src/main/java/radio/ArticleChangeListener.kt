/*
 * Reacts to each article change in the radio player. It records the article on the view model and
 * posts it. It reports a section change when the presenter's page moved, then builds the toolbar
 * label from the article date and section name.
 */
package radio

import app.article3.ArticlePresenter
import app.model2.Section2 as Section
import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.hc.R
import app.serialization.ArticleChangedEvent
import java.text.SimpleDateFormat
import java.util.Locale

internal class ArticleChangeListener(
    private val owner: RadioViewModel,
    private val provider: ArticlePresenter
) : Consumer<ArticleChangedEvent> {
    override fun accept(event: ArticleChangedEvent) {
        val article = event.article

        owner.currentArticle = article
        owner.postViewState(RadioPlayerEvent.ArticleChanged(event))

        // Update the current section
        val sections: List<Section>? = provider.sections
        val index: Int = provider.currentPage
        // A section is posted only when the page index differs from the one last recorded, so
        // repeated events for the same page post nothing; currentIndex is updated afterwards.
        if (owner.currentIndex != index && sections != null) {
            val section = sections[index]
            owner.postAction(RadioViewState.SectionChanged(section))

            owner.currentIndex = index
        }

        // The date is formatted with the default locale; an article with no date gives an empty
        // string, so the label then begins with the separator.
        val dateString: String = article.date?.let { date ->
            val format: String =
                owner.serviceManager.context.getString(R.string.date_format_1)
            val formatter = SimpleDateFormat(format, Locale.getDefault())

            formatter.format(date)
        }.orEmpty()

        var hasSection: Boolean =
            runCatching { provider.sections?.let { it[index] } != null }
                .onFailure { logging.Logger.e(it) }
                .getOrElse { false }

        val headerText: String = if (hasSection) {
            String.format("%s \u00b7 %s", dateString, article.sectionName ?: provider.sections!![index].title)
        } else {
            String.format("%s", dateString)
        }

        owner.postAction(RadioViewState.ToolbarCurrentPositionLabel(headerText))
    }
}
