/*
 * Runnable that updates an ArticleFragment when its pager moves to another article. It flushes the
 * old view's reading timer, finds the new view by its tag, records the current article id and
 * restarts the timer. It then rewires the action button and coordinator and reports the navigation
 * to analytics. A held translation is shown only for the matching article; otherwise, in text view
 * mode, an auto-translation from the repository is shown if one exists.
 */
package app.article2

import app.article.DetailsViewType
import app.talverex.ViewMode
import app.authorization.ActionClickListener2
import app.binding.ArticleFragmentBinding
import app.homefeed.SavedFeedSource
import app.reader2.Article

class ArticleDetailsUpdateTask(
    val owner: ArticleFragment,
    val binding: ArticleFragmentBinding,
    val event: String,
    val position: Int,
    val otherPosition: Int
) : Runnable {

    override fun run() {
        val mode = ArticleFragment.defaultValue
        // Flush the reading timer of the previously shown article view
        owner.articleView?.readingTimer?.flush()

        val viewModel = owner.viewModel

        // This runs after the flush above because it replaces the only reference to the previous
        // view.
        owner.articleView =
            binding.viewPager.findViewWithTag(viewModel.article.title)

        // Getting unique article id.
        val articleId: String = viewModel.article.titleText
            ?: viewModel.article.id
            ?: viewModel.article.getCaption(true)?.text.hashCode().toString()

        // The id prefers titleText, then id, then the caption text's hash as a string, which is
        // "0" when there is no caption text.
        viewModel.setCurrentArticleId(articleId)

        // The timer restarts and the listener is told about the article only when a view tagged
        // with the article's title was found.
        owner.articleView?.let {
            it.readingTimer.startTime = System.currentTimeMillis()
            owner.listener?.setCurrentArticle(viewModel.article)
        }

        binding.actionButton.setOnClickListener(ActionClickListener2(1, owner))

        owner.articleView?.setupCoordinator(binding.coordinatorLayout)

        if (owner.navigateMode) {
            owner.navigateMode = false
        }

        val direction = when {
            position > otherPosition -> "left"
            else -> "right"
        }

        val article = viewModel.article
        val isBookMarked = viewModel.provider is SavedFeedSource
        val articles : List<Article> = viewModel.articles
        val prevArticle = articles.indexOf(article)
            .takeIf { index -> index > 0 }
            ?.let { index -> articles[index - 1] }

        viewModel.analyticsService.onArticleNavigationChanged(article)

        val translatedArticle = owner.translation
        // The held translation is reused only when articleId equals the current titleText, so a
        // null articleId never matches.
        if (owner.articleId != null && owner.articleId == viewModel.article.titleText
            && translatedArticle != null) {
            owner.articleView?.showTranslation(translatedArticle)
        } else if (owner.mode == ViewMode.TextView) {

            val source = owner.articleSource
            val key = viewModel.article.key
            val antType = DetailsViewType.ARTICLE_DETAILS

            val autoTranslated = viewModel.autoTranslationRepository.findTargetLanguage(viewModel.article.language, antType, source)
            if (autoTranslated != null){
                owner.articleView?.showTranslation(autoTranslated)
            }
        }
    }
}
