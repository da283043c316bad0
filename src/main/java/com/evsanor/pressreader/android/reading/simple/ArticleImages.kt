package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import app.reader.ImageItem
import app.reader2.Article2
import app.tasks3.ScrollActionRunnable
import app.ui.listeners.ViewClickDispatcher
import com.bumptech.glide.Glide
import io.reactivex.disposables.CompositeDisposable

/**
 * The strip of an article's pictures below its text: the article's flow images (the hero image left
 * out) laid out in rows of [layoutColumns] with [layoutGap] between them. A tap on a picture hands its
 * [ImageItem] to [listener].
 */
class ArticleImages @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** Hears taps on the strip's pictures. */
    interface Listener {
        fun onImageClick(item: ImageItem?)
    }

    /** Holds the strip for a layout pass posted until the strip has a width (ScrollActionRunnable kind 4). */
    class LayoutRunnable(@JvmField val `this$0`: ArticleImages)

    var listener: Listener? = null

    @JvmField val subscriptions = CompositeDisposable()
    @JvmField var layoutItems: List<ImageItem> = emptyList()
    @JvmField var layoutGap = 0
    @JvmField var layoutColumns = 1
    @JvmField var localItem: Any? = null
    @JvmField var maxImageWidth = 0

    /**
     * Shows [images] (the article's Article2 image regions) without [heroImage], which the article
     * already shows on top. One picture takes the full width; more go two a row.
     */
    fun setImages(images: List<*>?, heroImage: Article2?, localItem: Any?, maxWidth: Int) {
        this.localItem = localItem
        this.maxImageWidth = maxWidth
        val items = images.orEmpty().filterIsInstance<Article2>().filter { it != heroImage }
            .mapIndexed { index, image -> ImageItem(image, index) }
        val gap = (resources.displayMetrics.density * 4).toInt()
        val columns = if (items.size > 1) 2 else 1
        if (width == 0) {
            layoutItems = items
            layoutGap = gap
            layoutColumns = columns
            post(ScrollActionRunnable(4, LayoutRunnable(this)))
        } else {
            layoutImages(items, gap, columns, width)
        }
    }

    /** Builds one image view a picture, sized for [columns] pictures a row across [width]. */
    fun layoutImages(items: List<ImageItem>, gap: Int, columns: Int, width: Int) {
        layoutItems = items
        layoutGap = gap
        layoutColumns = columns
        removeAllViews()
        visibility = if (items.isEmpty()) GONE else VISIBLE
        if (width <= 0) return
        val cellWidth = (width - gap * (columns - 1)) / columns
        for (item in items) {
            val bounds = item.image.bounds
            val cellHeight = if (bounds != null && bounds.width > 0) cellWidth * bounds.height / bounds.width else cellWidth
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.tag = item
            view.setOnClickListener(ViewClickDispatcher(5, this))
            addView(view, LayoutParams(cellWidth, cellHeight))
            val url = item.image.url
            if (url != null) {
                Glide.with(this).load(url).override(minOf(cellWidth, if (maxImageWidth > 0) maxImageWidth else cellWidth)).into(view)
            }
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY))
            rowHeight = maxOf(rowHeight, lp.height)
            if (i % layoutColumns == layoutColumns - 1 || i == childCount - 1) {
                height += rowHeight + if (i == childCount - 1) 0 else layoutGap
                rowHeight = 0
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            if (i % layoutColumns == layoutColumns - 1) {
                x = 0
                y += rowHeight + layoutGap
                rowHeight = 0
            } else {
                x += child.measuredWidth + layoutGap
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw && layoutItems.isNotEmpty()) post(ScrollActionRunnable(4, LayoutRunnable(this)))
    }
}
