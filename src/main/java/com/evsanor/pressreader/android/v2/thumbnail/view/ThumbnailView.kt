/*
 * Shows a publication thumbnail card: a cover image loaded through Glide, a rotated badge ribbon
 * and an optional control panel with title, date, author and download progress. The public flags
 * are read by bind, which resets the image, sizes and loads the cover, refreshes the ribbon and
 * lays out the control panel from those flags. While attached, the view listens for ToolbarEvent
 * emissions and re-reads the badge on each one, disposing the subscription on detach. The image
 * tag holds the hash of the last requested preview data, so a repeated updateThumbnail with the
 * same data starts no new request.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import io.reactivex.disposables.Disposable
import app.rx.SubjectHolder
import app.autodownload.NewspaperItem
import app.autodownload.NewspaperItem.Badge
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import onboarding.WatermarkDrawable
import app.reader.toolbar.ToolbarEvent
import imageloading.ThumbnailRequestListener
import newspaper.RoundedCover as ThumbnailItem
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.cos
import android.view.View
import android.widget.TextView
import app.document.LibraryDocument
import app.ui.resolveThemeAttribute
import app.image.ScaleBitmapTransform
import io.reactivex.android.schedulers.AndroidSchedulers
open class ThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * One drawable shared by every ThumbnailView, used both as the immediate image and as the
         * Glide placeholder.
         */
        @JvmStatic
        val logoDrawable = WatermarkDrawable()
    }

    /**
     * Created in onAttachedToWindow only when a model is already bound, and disposed in
     * onDetachedFromWindow.
     */
    private var subscription: Disposable? = null

    /**
     * Last bound model, read on attach to refresh the ribbon and subscribe.
     */
    private var model: NewspaperItem? = null

    /**
     * Set by updateSizeFlag during init; when true, updateThumbnail keeps the layout's size
     * instead of the model's dimensions.
     */
    var thumbnailSizeExplicit: Boolean = false
    /**
     * When set with showDate, the issue date goes into the title view and the separate date line
     * stays hidden.
     */
    var replaceTitleWithDate = false
    var showAuthor = false
    /**
     * Only null or non-null matters: non-null shows the books placeholder, center-cropped, when
     * the model has no preview data.
     */
    var fakeThumbnailBackground: Int? = null
    var fakeThumbnailName: Boolean = false
    var fakeThumbnailAuthor: Boolean = false
    /**
     * Selects ScaleBitmapTransform with the model's dimensions instead of ThumbnailTransformation.
     */
    var thumbnailFitXy = false

    /**
     * These flags are read only inside bind, so a change shows after the next bind.
     */
    var showControlPanel = true
    var showTitle = true
    var showDate = true
    var showDownload = true

    /**
     * Read by init in the base constructor, so an override cannot depend on subclass properties,
     * which are not yet initialized then; the layout must hold every id looked up below.
     */
    open val layoutId: Int get() = R.layout.thumbnail_view

    // The layout's views.
    val thumbnail: ImageView by lazy { findViewById(R.id.thumbnail) }
    val control_panel: View by lazy { findViewById(R.id.control_panel) }
    val text_container: View by lazy { findViewById(R.id.text_container) }
    val title: TextView by lazy { findViewById(R.id.title) }
    val date: TextView by lazy { findViewById(R.id.date) }
    val author: TextView by lazy { findViewById(R.id.author) }
    val download_progress: DownloadProgressView by lazy { findViewById(R.id.download_progress) }
    val thumbnail_title: TextView by lazy { findViewById(R.id.thumbnail_title) }
    val thumbnail_author: TextView by lazy { findViewById(R.id.thumbnail_author) }
    val ribbon: TextView by lazy { findViewById(R.id.ribbon) }

    init {
        // Inflation attaches the layout as children of this view and must come before
        // updateSizeFlag, which reads the thumbnail's layout params.
        LayoutInflater.from(context).inflate(layoutId, this)
        updateSizeFlag()
    }

    open fun updateSizeFlag() {
        // WRAP_CONTENT in either dimension makes the size count as not explicit; fixed pixels or
        // MATCH_PARENT in both count as explicit.
        thumbnailSizeExplicit = thumbnail.layoutParams.width != LayoutParams.WRAP_CONTENT && thumbnail.layoutParams.height != LayoutParams.WRAP_CONTENT
    }

    open fun bind(model: ThumbnailItem) {
        this.model = model

        // Clearing the tag here makes the tag check in updateThumbnail always pass, so every bind
        // starts a new image request for valid sizes.
        resetThumbnail()

        updateThumbnail(model)
        updateRibbon(model)

        control_panel.isVisible = showControlPanel
        if (showControlPanel) {
            // A shorter control bar is used when only the title is shown
            control_panel.layoutParams.height = context.resources.getDimensionPixelOffset(when {
                // The title-only height applies only when the title is shown and the date,
                // download and date-in-title options are all off.
                showControlPanel && showTitle && !showDate && !showDownload && !replaceTitleWithDate -> R.dimen.thumbnail_control_bar_title_only_height
                else -> R.dimen.thumbnail_control_bar_height
            })

            val textParams = text_container.layoutParams as LinearLayout.LayoutParams

            // && binds tighter than ||, so the title line shows when showTitle is set, or when
            // showDate and replaceTitleWithDate are both set.
            val title = showTitle || showDate && replaceTitleWithDate
            // Library documents don't get a separate date line
            val date = showDate && !replaceTitleWithDate && model.newspaper !is LibraryDocument
            this.title.isVisible = title
            this.date.isVisible = date
            author.isVisible = showAuthor

            if (title) {
                if (showTitle) {
                    this.title.text = model.titleLazy.value
                } else if (replaceTitleWithDate) {
                    this.title.text = model.formatIssueDate(context)
                }
                this.title.maxLines = 2
                textParams.height = LayoutParams.WRAP_CONTENT
            } else {
                // Without a title line the text container gets a fixed date-only height instead of
                // wrapping.
                textParams.height = resources.getDimensionPixelOffset(R.dimen.thumbnail_date_only_text_height)
            }
            if (date) {
                this.date.text = model.formatIssueDate(context)
            }
            if (showAuthor) {
                this.author.text = model.authorName2
            }

            download_progress.isVisible = showDownload
            if (showDownload) {
                download_progress.bindModel(model.createActionModel())
            }

            control_panel.setOnClickListener {
                // Source 4 marks clicks on the control panel and 5 clicks on the rest of the card.
                ThumbnailClickListener(eventSource = 4, model = model, view = this).invoke()
            }
        }

        setOnClickListener {
            ThumbnailClickListener(eventSource = 5, model = model, view = this).invoke()
        }
    }

    fun updateRibbon(model: NewspaperItem) {
        val ribbon = model.getBadge()
        // Badge.None hides the ribbon; this runs from bind, on attach and on every ToolbarEvent.
        val showRibbon = ribbon != NewspaperItem.Badge.None
        this.ribbon.isVisible = showRibbon
        if (showRibbon) {
            setupRibbon(ribbon)
        }
    }

    fun updateThumbnail(model: ThumbnailItem) {
        // Width comes from pageIndex and height from scale; both are also passed to the
        // transformation and size check.
        val width = model.pageIndex
        val height = model.scale

        if (!thumbnailSizeExplicit) thumbnail.layoutParams.width = width
        if (!thumbnailSizeExplicit) thumbnail.layoutParams.height = height
        thumbnail.setImageResource(0)
        thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
        thumbnail_title.text = ""
        thumbnail_author.text = ""
        val data = model.loadPreview()
        // Without preview data no Glide request is made, the tag stays unchanged and only the
        // fake-thumbnail flags decide what shows.
        if (data == null) {
            if (fakeThumbnailBackground != null) {
                thumbnail.setImageResource(R.drawable.books_placeholder)
                thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            if (fakeThumbnailName) {
                thumbnail_title.text = model.titleLazy.value
                thumbnail_title.isVisible = true
            }
            if (fakeThumbnailAuthor) {
                thumbnail_author.text = model.authorName2
                thumbnail_author.isVisible = true
            }
            return
        }

        val dataHash = data.hashCode()

        // Glide accepts positive sizes or its original-size marker; zero or negative sizes skip
        // loading.
        val validSize = Util.isValidDimensions(width, height)
        if (thumbnail.tag != dataHash && validSize) {
            thumbnail.tag = dataHash
            // The placeholder background and logo show until the request delivers a bitmap.
            thumbnail.setBackgroundResource(R.drawable.publications_placholder)
            thumbnail.setImageDrawable(logoDrawable)
            val transformation = if (thumbnailFitXy) {
                ScaleBitmapTransform(width, height)
            } else {
                ThumbnailTransformation(model, data)
            }
            Glide.with(context)
                .asBitmap()
                .load(data)
                .placeholder(logoDrawable)
                .transform(transformation)
                .listener(ThumbnailRequestListener(this, thumbnail, thumbnail_title, thumbnail_author))
                .into(thumbnail)

            // Set right after the request is started, not when it finishes, since Glide loads
            // asynchronously.
            thumbnail.setBackgroundResource(resolveThemeAttribute(context, R.attr.publicationThumbnailBg, R.drawable.thumbnail_bg))
        }
    }

    open fun resetThumbnail() {
        thumbnail.tag = 0
        thumbnail.setBackgroundResource(0)
        thumbnail.setImageDrawable(null)

        download_progress.reset()
    }

    /**
     * Final so subclasses keep this lifecycle; the badge is re-read on attach because it may have
     * changed while detached.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model?.let { model ->
            updateRibbon(model)
            // Events are moved to the main thread because updateRibbon changes views.
            subscription = SubjectHolder.ofType(ToolbarEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateRibbon(model) }
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The field keeps the disposed object; the next attach replaces it.
        subscription?.dispose()
    }

    open fun setupRibbon(ribbonType: NewspaperItem.Badge) {
        // Rotate the ribbon 45 degrees around its top-left corner
        ribbon.layoutParams.let { layoutParams ->
            val number = layoutParams as ViewGroup.MarginLayoutParams

            val radianAngle = Math.toRadians(45.0)
            // With a 100 px wide, 20 px high ribbon and cos 45° ≈ 0.707, x = -70.7 + 14.1 + 5 dp
            // in pixels, and y = -20.
            val xTranslation = -number.width.toDouble() * cos(radianAngle) +
                number.height * cos(radianAngle) +
                DisplayUtils.dpToPx(5)
            val yTranslation = -number.height.toDouble()
            ribbon.translationX = xTranslation.toFloat()
            ribbon.translationY = yTranslation.toFloat()
            // A pivot of (0, 0) makes the 45° rotation turn about the top-left corner, which the
            // translations above assume.
            ribbon.pivotY = 0f
            ribbon.pivotX = 0f
            ribbon.rotation = 45f
        }

        // Badges not listed get empty text; both sample badges share one string.
        ribbon.text = when (ribbonType) {
            Badge.Free -> resources.getString(R.string.ribbon_free)
            Badge.SampleIssue -> resources.getString(R.string.ribbon_sample)
            Badge.SampleBook -> resources.getString(R.string.ribbon_sample)
            Badge.New -> resources.getString(R.string.ribbon_new)
            Badge.Sponsored -> resources.getString(R.string.ribbon_sponsored)
            else -> ""
        }
        ribbon.isAllCaps = true

        val colorId = when (ribbonType) {
            // Only SampleBook gets its own color; every other badge uses the main green.
            Badge.SampleBook -> R.color.ribbon_book_sample_background
            else -> R.color.pressreader_main_green
        }

        ribbon.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Glide transformation that hands the bitmap to the model's processBitmap, with its cache
     * identity built only from the model and data hashes.
     */
    class ThumbnailTransformation(model: ThumbnailItem, data: Any) : BitmapTransformation() {

        private val cacheKey = "PR_ThumbnailTransformation"
        private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)
        /**
         * A weak reference keeps a cached transformation from holding the model; once it is
         * collected, the bitmap passes through unchanged.
         */
        private val modelRef = WeakReference<NewspaperItem>(model)
        private val modelHash = model.hashCode()
        private val dataHash = data.hashCode()

        /**
         * Feeds the constant key bytes, then each hash as four big-endian bytes, so equal hashes
         * give equal disk cache keys.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(cacheKeyBytes)
            messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(modelHash).array())
            messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(dataHash).array())
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            modelRef.get()?.processBitmap(toTransform) ?: toTransform

        override fun equals(other: Any?): Boolean {
            if (other is ThumbnailTransformation) {
                // Equality uses the same two hashes as the disk key, letting Glide treat requests
                // for the same model and data as one transformation.
                return modelHash == other.modelHash && dataHash == other.dataHash
            }
            return false
        }

        /**
         * Combines the constant key and both hashes by powers of 31, consistent with equals since
         * the constant is the same for every instance.
         */
        override fun hashCode(): Int = cacheKey.hashCode() * 31 * 31 + modelHash * 31 + dataHash
    }
}
