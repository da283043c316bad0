/*
 * Binds Article and Issue data into feed card views, and formats dates and search highlights for
 * them. bindArticle does most of the work: it looks up child views by id and sets their visibility
 * and text from the article and from app configuration flags. It also routes click listeners to
 * the HomeFeedCallbacks, applies text sizes, attaches a layout listener carrying
 * maxLineCountLimit, and loads the image with Glide. The other bind entry points only choose a
 * line limit. bindIssueStatus, setTextAndLoadImage, formatIssueDate and formatRelativeDate fill
 * the status lines. highlightSearchTerms stands alone and returns a SpannableString with
 * background spans over matched search text.
 */
package app.feed.cards

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.account3.ActionClickListener
import app.account3.SecondaryClickListener
import app.access.UrlBuilder
import app.actions2.ClickDispatcher2
import app.clicks.ArticleClickListener
import device.DeviceUtils
import app.di4.AppContainer
import display.DisplayUtils
import app.factories.AppConfiguration
import imaging.ImageTransformation
import logging.Logger
import app.reader2.Article
import app.reader2.Issue
import app.tags.TagsListener
import app.ui.listeners.ViewClickDispatcher
import article.vote.TextSizes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem.ArticleDisplayOptions
import java.util.Date
import java.util.Locale
import java.util.UnknownFormatConversionException
import java.util.regex.Pattern

/**
 * Holds no state apart from appConfig, which is read once when the object is first accessed.
 */
object ArticleViewHelper {
    @JvmField
    val appConfig: AppConfiguration = AppContainer.instance.appInfo

    /**
     * Most child lookups are null-checked, so layouts may omit those views. statusView is the
     * exception: it is used unguarded whenever the article has an issue, so layouts bound with
     * such articles must contain R.id.status.
     */
    @JvmStatic
    fun bindArticle(listener: HomeFeedCallbacks, view: View, article: Article, maxLineCountLimit: Int, displayOptions: ArticleDisplayOptions? = null) {
        // A null displayOptions falls back to a default ArticleDisplayOptions, so callers may omit
        // it.
        val opts = displayOptions ?: ArticleDisplayOptions()

        val statusView = view.findViewById<TextView>(R.id.status)
        val br = article.issue
        if(br != null){
            if(opts.hideStatus)
                statusView.visibility = View.GONE
            else {
                bindIssueStatus(br, statusView, false)
                statusView.visibility = View.VISIBLE
            }
            // status_line2 gets either the thumbnail text, falling back to the issue title and
            // then to an empty string, or the formatted issue date.
            if(opts.showLineTwoText){
                val line2TextView = view.findViewById<TextView>(R.id.status_line2)
                line2TextView?.text = (article.thumbnail?.text?:article.issue?.title)?:""
            }
            else{
                val line2TextView = view.findViewById<TextView>(R.id.status_line2)
                line2TextView?.text=formatIssueDate(view.context, br)
            }
        }
        val tagsPanel = view.findViewById<TagsPanel>(R.id.tags_panel)
        if(tagsPanel != null) {
            // INVISIBLE rather than GONE keeps the panel's space reserved even when there are no
            // tags to show.
            if(!article.tags.isEmpty() && appConfig.articles.tagsEnabled)
                tagsPanel.visibility = View.VISIBLE
            else
                tagsPanel.visibility = View.INVISIBLE
            // The tag text size is 14 multiplied by the display density; at density 2.0 it is 28.
            val scale = DisplayUtils.density
            val textSize = 14 * scale
            tagsPanel.isClickable = true
            tagsPanel.setExplicitTextSize(textSize)
            tagsPanel.setTags(article.tags)
            tagsPanel.setListener(TagsListener(listener))
        }

        val similarView = view.findViewById<TextView>(R.id.status_similar)
        val similarCaption = view.findViewById<TextView>(R.id.status_similar_caption)
        if(similarView != null) {
            // The similar-articles count shows only when it is positive and the feature is
            // enabled. The caption also respects hideSimilarCaption.
            val similarDisplayed = article.similarCount > 0 && appConfig.articles.similarEnabled
            if(similarDisplayed){
                similarView.visibility = View.VISIBLE
                similarView.text = similarView.resources.getString(R.string.more_articles, article.similarCount)
                similarView.setOnClickListener(SecondaryClickListener(2, listener, article))
            }
            else{
                similarView.visibility = View.GONE
            }
            if(similarCaption != null) {
                similarCaption.visibility = if(similarDisplayed && !opts.hideSimilarCaption) View.VISIBLE else View.GONE
                // The caption's listener is built from similarView, so it is set up even when
                // similarView itself is GONE.
                similarCaption.setOnClickListener(ClickDispatcher2(14, similarView))
            }
        }

        val commentsView = view.findViewById<TextView>(R.id.status_comments)
        val commentsCaption = view.findViewById<TextView>(R.id.status_comments_caption)
        if(commentsView != null) {
            // The same pattern as similar articles: the count must be positive and comments must
            // be enabled, and the caption also checks hideCommentsCaption.
            val commentsDisplayed = article.commentCount > 0 && appConfig.comments.enabled
            if(commentsDisplayed){
                commentsView.visibility = View.VISIBLE
                commentsView.text = article.commentCount.toString()
                commentsView.setOnClickListener(ArticleClickListener(4, listener, article))
            }
            else{
                commentsView.visibility = View.GONE
            }
            if(commentsCaption!=null){
                // The caption text is the comments string, lowercased in the device's default
                // locale.
                commentsCaption.text = commentsCaption.resources.getString(R.string.comments).lowercase(Locale.getDefault())
                commentsCaption.visibility = if(commentsDisplayed && !opts.hideCommentsCaption)View.VISIBLE else View.GONE
                commentsCaption.setOnClickListener(ViewClickDispatcher(4, commentsView))
            }

        }

        val titleView = view.findViewById<TextView>(R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val statusFooter = view.findViewById<View>(R.id.status_frame)
        val actionButton = view.findViewById<ImageView>(R.id.image_contextMenu)

        // Action button is used for contextMenu and bookmarks
        actionButton?.setOnClickListener(ActionClickListener(3, listener, article))
        // When bookmarks are enabled and the options ask for the icon, the status footer is hidden
        // and the action button becomes a bookmark indicator. Otherwise the button keeps its
        // layout image and only the listener set above applies.
        if(AppContainer.instance.appInfo.bookmarks.enabled && opts.showBookmarkIcon) {
            statusFooter?.visibility = View.GONE
            // An article counts as bookmarked if it has a legacyTitle or any category.
            val isBookmarked = article.legacyTitle != null || article.hasCategories()
            actionButton?.let {
                it.setImageResource(if(isBookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark)
                val color = ContextCompat.getColor(it.context, if(isBookmarked) R.color.pressreader_main_green else R.color.grey_light)
                it.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
            }
        }

        titleView?.run {
            // The headline size comes from a String tag on the view. A missing or non-String tag
            // gives 0, which selects 20sp. Both paths add TextSizes' scaled offset, so a tag of
            // "18" with an offset of 2 gives 20sp. A String tag that is not a number throws
            // NumberFormatException.
            val headlineSize = (getTag(R.id.defaultTextSize) as? String)?.toInt() ?: 0
            if (headlineSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, (headlineSize + TextSizes.getScaledTextOffset()).toFloat())
                typeface = Typeface.DEFAULT_BOLD
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, (20 + TextSizes.getScaledTextOffset()).toFloat())
                typeface = Typeface.DEFAULT_BOLD
            }
        }

        descriptionView?.run {
            // This is the same tag lookup for the description. Without a usable tag, TextSizes'
            // Merriweather style is applied instead of an explicit size.
            val typeFaceSize = (getTag(R.id.defaultTextSize) as? String)?.toInt() ?: 0
            if (typeFaceSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, (typeFaceSize + TextSizes.getScaledTextOffset()).toFloat())
                typeface = ResourcesCompat.getFont(context, R.font.merriweather)
            } else {
                TextSizes.applyMerriweatherStyle(this)
            }
        }

        // Hands maxLineCountLimit and the related views to LineLimitLayoutListener, which is
        // called whenever the title's layout bounds change.
        titleView?.addOnLayoutChangeListener(LineLimitLayoutListener(titleView, descriptionView, view, statusFooter, actionButton, article, maxLineCountLimit))

        titleView?.text = article.getCaption(true)?.text ?: ""

        TextSizes.applyHeadlineStyles(titleView, null, view.findViewById(R.id.status_line2), descriptionView)
        // The title is capped one line below the limit; with the limit of 4 from
        // bindArticleDefaultLines, the title gets at most 3 lines.
        titleView?.maxLines = maxLineCountLimit - 1

        val imageView = view.findViewById<ImageView>(R.id.image)
        // The image is cleared first so the previous drawable is not shown while loading. Glide
        // then loads the URL built with width 800, using the URL built without parameters as a
        // thumbnail request. Both requests use the same ImageTransformation, and the result
        // cross-fades in.
        if(imageView != null && article.imageUrl != null) {
            imageView.setImageDrawable(null)
            Glide.with(imageView)
                    .load(UrlBuilder().buildUrl(article.imageUrl, UrlBuilder.Parameters(width = 800)))
                    .apply(bitmapTransform(ImageTransformation()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(Glide.with(imageView)
                            .load(UrlBuilder().buildUrl(article.imageUrl))
                            .apply(bitmapTransform(ImageTransformation())))
                    .into(imageView)
        }

        // DateView
        val dateView = view.findViewById<TextView>(R.id.status_line2)
        // When the issue date has a creation time, status_line2 is overwritten with a relative
        // date, replacing what the issue branch above wrote.
        article.issueDate?.created?.let{
            dateView?.text = ArticleViewHelper.formatRelativeDate(view.context, it)
        }

        (view as ViewGroup).setOnClickListener(ArticleClickListener(2, listener, article))
    }

    @JvmStatic
    fun bindArticleDefaultLines(listener: HomeFeedCallbacks, view: View, article: Article, displayOptions: ArticleDisplayOptions? = null) {
        // Default maxLineCountLimit value for single articles is 4
        bindArticle(listener, view, article, 4, displayOptions)
    }

    /**
     * Takes a ViewGroup, which matches the cast to ViewGroup that bindArticle performs when it
     * sets the root click listener.
     */
    @JvmStatic
    fun bindArticleToGroup(listener: HomeFeedCallbacks, view: ViewGroup, article: Article, maxLineCountLimit: Int, displayOptions: ArticleDisplayOptions? = null) {
        bindArticle(listener, view, article, maxLineCountLimit, displayOptions)
    }

    /**
     * With an image URL, the text is set at once and Glide loads the bitmap into a
     * SourceIconCallback for this view. Without a URL, any compound drawables are cleared so no
     * earlier icon remains.
     */
    @JvmStatic
    fun setTextAndLoadImage(view: TextView, text: String?, imageUrl: String?) {
        val context = view.context
        if (imageUrl != null) {
            view.text = text
            Glide
                    .with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(SourceIconCallback(view, context))
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            view.text = text
        }
    }

    /**
     * Tablets, and callers passing skipImage, get the preview URL for the masthead height; phones
     * otherwise get the image URL for that height. The issue title becomes the text.
     */
    @JvmStatic
    fun bindIssueStatus(issue: Issue, statusView: TextView, skipImage: Boolean) {
        issue.run {
            val context = statusView.context
            val isTablet = DeviceUtils.isTablet(context)
            val height = statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
            val imageUrl = if(skipImage || isTablet) {
                getPreviewUrlForHeight(height)
            } else {
                getImageUrlForHeight(height)
            }
            ArticleViewHelper.setTextAndLoadImage(statusView, title, imageUrl)
        }
    }

    @JvmStatic
    fun formatIssueDate(context: Context, issue: Issue): String {
        // FORMAT_ABBREV_ALL abbreviates month and weekday names in the formatted issue date.
        return DateUtils.formatDateTime(context, issue.date.time, DateUtils.FORMAT_ABBREV_ALL)
    }


    /**
     * delta is whole minutes elapsed, because integer division truncates. Under 60 it uses the
     * minutes string. Under 1440 it uses truncated hours: 150 minutes gives 2 and the plural
     * string, and 60-119 minutes give 1 and the singular. From one day on, the medium date format
     * is used. A future date gives a negative delta and takes the minutes branch.
     */
    @JvmStatic
    fun formatRelativeDate(context: Context, date: Date): String {
        val time = date.time
        val delta = (System.currentTimeMillis() - time)/(60*1000)
        var format = ""
        try {
            if(delta < 24*60) {
                format = if(delta < 60) {
                    context.resources.getString(R.string.minutes_ago, delta)
                } else {
                    val j = delta / 60
                    context.resources.getString(if(j.toInt() == 1) R.string.hour_ago else R.string.hours_ago, j)
                }
            } else {
                val dateFormat = DateFormat.getMediumDateFormat(context)
                format = dateFormat.format(time)
            }
        } catch (e: UnknownFormatConversionException) {
            // A bad format conversion in a localized string is logged, and format stays empty, so
            // the caller receives an empty string.
            Logger.printer.apply {
                setTag("ArticleViewHelper")
                printError(e)
            }
        }
        return format
    }

    // highlight searched words
    @JvmStatic
    fun highlightSearchTerms(context: Context, text: String, searchPhrase: String, words: List<String>?, maxLength: Int): SpannableString  {
        // With no words and an empty phrase, nothing is highlighted and the text is returned
        // unchanged, soft hyphens included.
        if ((words == null || words.isEmpty()) && searchPhrase.length == 0) {
            return SpannableString(text)
        }

        // The mask limits the colour's alpha bits to those of 0x66 and keeps RGB, so an opaque
        // 0xFF3366CC becomes 0x663366CC.
        val highlightColor = ContextCompat.getColor(context, R.color.highlight_link) and  0x66FFFFFF

        // Soft hyphens (U+00AD) are removed so they cannot split a word and prevent it from
        // matching.
        val clearText = text.replace("\u00ad", "")
        var stringTest = clearText
        var spannableString = SpannableString(stringTest)
        var offset = 0

        if(words != null && !words.isEmpty()) {
            if(maxLength > 0){
                // Only the first word's position counts here, because of map followed by
                // firstOrNull. A word that is not found maps to the text length.
                val smartWord = words.map {
                    val wordIndex = stringTest.indexOf(it, 0, ignoreCase = true)
                    if (wordIndex == -1) stringTest.length else wordIndex
                }.firstOrNull()

                val firstIndex =(smartWord ?: stringTest.length)
                val indexOffset = maxLength/4
                // If that word starts beyond maxLength minus a quarter of maxLength, the text is
                // cut to begin three quarters of maxLength before the word, and an ellipsis is
                // prepended. For example, with maxLength 100 and the word at 150, the cut starts
                // at 75, so the word ends up at index 76.
                if(firstIndex < stringTest.length && firstIndex > maxLength - indexOffset){
                    val substring = stringTest.substring(firstIndex - maxLength + indexOffset)
                    stringTest = "\u2026" + substring
                    spannableString = SpannableString(stringTest)
                }

            }
            // highlight the first term
            var index: Int
            // Every case-insensitive occurrence of the first word is highlighted from left to
            // right, with offset moving past each match so spans do not overlap.
            val word = words[0]
            while (stringTest.indexOf(word, offset, ignoreCase = true) >= 0) {
                index = stringTest.indexOf(word, offset, ignoreCase = true)
                spannableString.setSpan(BackgroundColorSpan(highlightColor), index, word.length + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                offset = index + word.length
            }
            // highlight words starting with the remaining terms
            if(words.size > 1) {
                // The remaining words match only at the start of a word (after whitespace or at
                // the start of the text) and are quoted as literals. The span then extends over
                // the rest of the word, so "econ" marks all of "economy".
                val pattern = Regex("(?<=\\s|^)(?:" + words.subList(1, words.size).joinToString("|", transform = Pattern::quote) + ")\\w*", RegexOption.IGNORE_CASE)
                pattern.findAll(stringTest).forEach {
                    // endInclusive + 1 turns the regex's inclusive range into the exclusive end
                    // that setSpan expects.
                    spannableString.setSpan(BackgroundColorSpan(highlightColor), it.range.start, it.range.endInclusive + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else {
            // highlight search phrase
            var index: Int
            // Without terms, every occurrence of the whole phrase is highlighted, and maxLength is
            // ignored in this branch.
            while (stringTest.indexOf(searchPhrase, offset, ignoreCase = true) >= 0) {
                index = stringTest.indexOf(searchPhrase, offset, ignoreCase = true)
                spannableString.setSpan(BackgroundColorSpan(highlightColor), index, searchPhrase.length + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                offset = index + searchPhrase.length
            }
        }
        return spannableString
    }
}
