package com.evsanor.pressreader.android.onboarding.layout

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.onboarding3.AlignedSmoothScroller
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out items in rows that fill the width between the horizontal paddings and stack along the
 * scroll axis. minOffset and maxOffset track the leading and trailing edges of the attached
 * children, margins included.
 */
class AlignedFlowLayoutManager constructor(orientation: Orientation = Orientation.VERTICAL) :
    RecyclerView.LayoutManager() {
    inner class Row(val lineLength: Int) {
        val views = ArrayList<View>()
        var remainingSpace = lineLength
        var maxItemSize = 0

        /**
         * A view fits only while the remaining space stays at or above zero. For example, with a
         * line of 1000 and views of 400, 400 and 300, the third would leave -100, so it is
         * rejected.
         */
        fun tryAddView(view: View): Boolean {
            val newSpace = remainingSpace - getDecoratedMeasuredWidth(view)
            if (newSpace < 0) return false

            remainingSpace = newSpace
            views.add(view)
            // The tallest view sets the row height. The next row starts below it, or above it when
            // filling backward.
            maxItemSize = max(maxItemSize, getDecoratedMeasuredHeight(view))
            return true
        }
    }


    var isVertical = orientation == Orientation.VERTICAL

    var centerAligned = false

    var maxItemsPerRow = 0


    private var minOffset = 0
    private var maxOffset = 0
    private var pendingPosition = RecyclerView.NO_POSITION
    private var pendingOffset = 0

    private var pendingSavedState: SavedState? = null

    private var cachedItemCount = 0
    private var useRectCache = true
    private val rectCache = SparseArray<Rect>()

    /**
     * Returns the trailing edge for the view.
     * Bottom for vertical orientations, right otherwise.
     */
    private fun getTrailingEdge(view: View?): Int {
        return when {
            view == null -> 0
            isVertical -> getDecoratedBottom(view)
            else -> getDecoratedRight(view)
        }
    }

    /**
     * Returns the leading edge for the view.
     * Top for vertical orientations, left otherwise.
     */
    private fun getLeadingEdge(view: View?): Int {
        return when {
            view == null -> 0
            isVertical -> getDecoratedTop(view)
            else -> getDecoratedLeft(view)
        }
    }


    private val fillLimit: Int
        get() = if (isVertical) {
            height - paddingBottom
        } else {
            width - paddingRight
        }


    val firstVisiblePosition: Int
        get() = if (childCount == 0) 0 else getChildAt(0)?.let { getPosition(it) } ?: 0


    val lastVisiblePosition: Int
        get() = if (childCount == 0) 0 else getChildAt(childCount - 1)?.let { getPosition(it) } ?: 0


    private val startEdge: Int
        get() = if (isVertical) paddingTop else paddingLeft


    override fun getDecoratedLeft(child: View): Int {
        // The casts need MarginLayoutParams. RecyclerView.LayoutParams extends it, so default
        // params pass. Each edge and size reported here includes the child's margins.
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedLeft(child) - params.leftMargin
    }

    override fun getDecoratedMeasuredHeight(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
    }

    override fun getDecoratedMeasuredWidth(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
    }

    override fun getDecoratedRight(child: View): Int {
        return super.getDecoratedRight(child) + (child.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    }

    override fun getDecoratedTop(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedTop(child) - params.topMargin
    }


    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val scroller = AlignedSmoothScroller(this, recyclerView?.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /**
     * Removes blank space at the starting edge of the [RecyclerView].
     * This causes the content to scroll inward so that there is no empty space
     * between the starting edge of the [RecyclerView] and the first visible item.
     */
    private fun trimBlankSpace() {
        if (childCount == 0) {
            return
        }

        // Only a positive difference is trimmed. For example, with startEdge 16 and minOffset 40,
        // children shift by -24.
        var trim = minOffset - startEdge
        if (trim < 0) {
            trim = 0
        }

        if (trim != 0) {
            offsetChildren(-trim)
        }
    }

    /**
     * There are times where we want to abort layout.  These may be times at the beginning
     * or end of the segments where the ends meet, or times that we get too far off screen.
     *
     *
     * This returns true if we can continue to fill the recyclerview.
     */
    private fun canFill(layoutDirection: LayoutDirection): Boolean {
        if (layoutDirection == LayoutDirection.END) {
            // END stops once the trailing edge reaches the fill limit, or the full size when not
            // clipping to padding. START stops once the leading edge reaches startEdge, or 0.
            if (maxOffset >= (if (clipToPadding) fillLimit else if (isVertical) height else width)) {
                return false
            }
        } else if (minOffset <= (if (clipToPadding) startEdge else 0)) {
            return false
        }
        return true
    }

    private fun fillToEnd(start: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Rows always span the horizontal inner width, whatever the orientation.
        val width = width - paddingLeft - paddingRight
        val row = Row(width)
        var pos = start

        while (canFill(LayoutDirection.END) && state != null && recycler != null && pos < state.itemCount) {
            //Use the recycler to grab the correctly-bound view.
            val view = recycler.getViewForPosition(pos)

            //Measure the view before placing it on a row
            measureChildWithMargins(view, 0, 0)

            //Attempt to put the view on the current row
            //If it doesn't fit, layout the current row and put it on the next
            if (!row.tryAddView(view)) {
                // The current row is flushed first, so the view that did not fit starts the next
                // row.
                layoutRowForward(row, LayoutDirection.END)
                row.tryAddView(view)
            }

            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

            //If the row is full, or this is the last item, layout the current row.
            //Otherwise, if the cached rectangle of the next position starts left of
            //the current one's right edge, the next item begins a new row
            if (maxItemsPerRow > 0 && row.views.size >= maxItemsPerRow
                    || pos == state.itemCount - 1) {

                // Flushing when maxItemsPerRow is reached or at the last item keeps a partial row
                // from being left unlaid.
                layoutRowForward(row, LayoutDirection.END)
            } else {
                val nextRect = rectCache[pos + 1]
                val currentRect = rectCache[pos]
                // A next item that was cached to the left of this one's right edge began a new
                // row. Breaking here repeats the earlier row breaks, so rows stay stable while
                // scrolling.
                if (nextRect != null && currentRect != null && nextRect.left < currentRect.right) {
                    layoutRowForward(row, LayoutDirection.END)
                }
            }
            ++pos
        }
    }

    private fun fillToStart(start: Int, recycler: RecyclerView.Recycler?) {
        val width = width - paddingLeft - paddingRight
        val row = Row(width)
        var pos = start

        while (canFill(LayoutDirection.START) && pos >= 0 && recycler != null) {
            //Use the recycler to grab the correctly-bound view.
            val view = recycler.getViewForPosition(pos) ?: break

            //Measure the view before placing it on a row
            measureChildWithMargins(view, 0, 0)

            //Attempt to put the view on the current row
            //If it doesn't fit, layout the current row and put it on the next
            if (!row.tryAddView(view)) {
                layoutRowBackward(row, LayoutDirection.START)
                row.tryAddView(view)
            }

            //If the row is full, or this is the first item, layout the current row.
            //Otherwise, if the cached rectangle of the previous position ends right of
            //the current one's left edge, the previous item belongs to another row
            if (maxItemsPerRow > 0 && row.views.size >= maxItemsPerRow
                    || pos == 0) {

                layoutRowBackward(row, LayoutDirection.START)
            } else {
                // Mirror of the forward check. It keeps backward-built rows split where forward
                // layout split them.
                val previousRect = rectCache[pos - 1]
                val currentRect = rectCache[pos]
                if (previousRect != null && currentRect != null && previousRect.right > currentRect.left) {
                    layoutRowBackward(row, LayoutDirection.START)
                }
            }

            --pos
        }
    }

    private fun fillGaps(direction: LayoutDirection, recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val childCount = childCount
        val first = firstVisiblePosition
        if (direction == LayoutDirection.END) {
            fillToEnd(first + childCount, recycler, state)
            // This only runs once the last item is attached. It pulls content toward the end so no
            // blank space is left below it.
            if (state != null && lastVisiblePosition == state.itemCount - 1 && childCount != 0) {

                val startEdge = startEdge
                val fillLimit = fillLimit
                var firstPos = firstVisiblePosition
                val fillGap = fillLimit - maxOffset
                if (fillGap > 0) {
                    // Move existing views toward the end to close the gap there
                    if (firstPos > 0 || minOffset < startEdge) {
                        // Don't move the first item past the starting edge
                        val partialFillGap = if (firstPos == 0) min(fillGap, startEdge - minOffset) else fillGap
                        // With the first item attached, the shift is capped so it never crosses
                        // startEdge. For example, a gap of 100 with minOffset -40 and startEdge 0
                        // shifts by 40.
                        offsetChildren(partialFillGap)
                        if (firstPos > 0) {
                            fillToStart(firstPos - 1, recycler)
                            trimBlankSpace()
                        }
                    }
                }
            }
        } else {
            fillToStart(first - 1, recycler)
            if (firstVisiblePosition == 0 && childCount != 0) {

                val startEdge = startEdge
                val fillLimit = fillLimit
                val lastIndex = state?.itemCount ?: 0
                val lastPos = lastVisiblePosition
                val fillGap = minOffset - startEdge
                if (fillGap > 0) {
                    if (lastPos < lastIndex - 1 || maxOffset > fillLimit) {
                        // Don't move the last item past the fill limit
                        val partialFillGap = if (lastPos == lastIndex - 1) min(fillGap, maxOffset - fillLimit) else fillGap
                        // Mirror case: with the last item attached, the shift stops once maxOffset
                        // reaches fillLimit. That is min(fillGap, maxOffset - fillLimit).
                        offsetChildren(-partialFillGap)
                        if (lastPos < lastIndex - 1) {
                            // Attach more items to the end
                            fillToEnd(lastPos + 1, recycler, state)
                            trimBlankSpace()
                        }
                    } else if (lastPos == lastIndex - 1) {
                        trimBlankSpace()
                    }
                }
            }
        }
    }

    /**
     * Lays out the child inside the given bounds, leaving room for its margins
     * and item decorations.
     */
    private fun layoutChildWithMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The bounds passed in include margins and are inset here. For example, left 0 with
        // leftMargin 8 places the view at 8.
        layoutDecorated(
            view,
            left + params.leftMargin,
            top + params.topMargin,
            right - params.rightMargin,
            bottom - params.bottomMargin
        )
    }

    private fun layoutRowForward(row: Row, layoutDirection: LayoutDirection) {
        var lastRect: Rect

        val parentTop = if (layoutDirection == LayoutDirection.END) {
            maxOffset
        } else {
            minOffset - row.maxItemSize
        }
        // Centering splits the leftover space. For example, 300 remaining starts the row 150 past
        // paddingLeft.
        var left = paddingLeft + if (centerAligned) row.remainingSpace / 2 else 0

        //Layout all the row's views
        for (view in row.views)
        run {
            // Index -1 appends and index 0 prepends, which keeps child order matching adapter
            // order.
            addView(view, if (layoutDirection == LayoutDirection.END) -1 else 0)
            lastRect = Rect(left, parentTop, left + getDecoratedMeasuredWidth(view), parentTop + getDecoratedMeasuredHeight(view))
            layoutChildWithMargins(view, left, parentTop, lastRect.right, lastRect.bottom)
            minOffset = min(minOffset, getLeadingEdge(view))
            maxOffset = max(maxOffset, getTrailingEdge(view))
            if (useRectCache) {
                // The cached rect includes margins. It is keyed by adapter position and read to
                // reproduce row breaks.
                rectCache.put(getPosition(view), lastRect)
            }
            left = lastRect.right
        }
        //Clean up for next row
        row.views.clear()
        row.remainingSpace = row.lineLength
        row.maxItemSize = 0
    }

    private fun layoutRowBackward(row: Row, layoutDirection: LayoutDirection) {
        val parentTop = if (layoutDirection == LayoutDirection.END) {
            maxOffset
        } else {
            minOffset - row.maxItemSize
        }
        var rowSpace = row.lineLength
        // The rows arrive in descending position and are placed right to left from the used width,
        // so they end left-aligned. For example, a line of 1000 with 300 remaining starts at
        // paddingLeft + 700.
        var right = paddingLeft + (rowSpace - row.remainingSpace)

        for (view in row.views)
        run{
            // Each view is prepended, so the reversed row still ends up in ascending child order.
            addView(view, if (layoutDirection == LayoutDirection.END) -1 else 0)
            val left = right - getDecoratedMeasuredWidth(view)
            val bottom = parentTop + getDecoratedMeasuredHeight(view)
            layoutChildWithMargins(view, left, parentTop, right, bottom)
            minOffset = min(minOffset, getLeadingEdge(view))
            maxOffset = max(maxOffset, getTrailingEdge(view))
            if (useRectCache) {
                rectCache.put(getPosition(view), Rect(left, parentTop, right, bottom))
            }

            right = left
        }
        //Clean up for next row
        row.views.clear()
        row.remainingSpace = rowSpace
        row.maxItemSize = 0
    }

    private fun offsetChildren(amount: Int) {
        if (isVertical) {
            offsetChildrenVertical(amount)
        } else {
            offsetChildrenHorizontal(amount)
        }
        // Every shift of the children must also move the tracked edges. Fill and recycle decisions
        // depend on them.
        minOffset += amount
        maxOffset += amount
    }

    /**
     * Perform the act of scrolling the [RecyclerView]
     *
     * @param delta how much to scroll by (+ is down, - is up)
     * @param recycler the scrapper from which we'll grab views
     * @param state the current layout state
     * @return the amount that was *actually* scrolled, may differ from delta,
     * indicating we reached the edge of the data set
     */
    private fun scrollByOffset(delta: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val childCount = childCount
        if (childCount == 0 || delta == 0) {
            return 0
        }

        val startEdge = startEdge
        val fillLimit = fillLimit
        val firstPos = firstVisiblePosition
        val visibleSpace = if (isVertical) {
            height - paddingBottom - paddingTop
        } else {
            width - paddingRight - paddingLeft
        }

        //Clamp delta to less than the visible space
        val maxDelta = visibleSpace - 1
        // A single step never exceeds the visible span minus one. For example, a visible span of
        // 800 turns a delta of 2000 into 799, and the smaller value is returned as consumed.
        val adjustedDelta = if (delta < 0) {
            max(-maxDelta, delta)
        } else {
            min(maxDelta, delta)
        }

        //No more to scroll, or moving down with only the last item
        val isAtStart = firstPos == 0 && minOffset >= startEdge && adjustedDelta <= 0
        // Returns 0 in two cases: all remaining items are attached with the end inside fillLimit
        // while moving forward, or the first item already sits at startEdge while moving back.
        return if (state != null && firstPos + childCount == state.itemCount && maxOffset <= fillLimit && adjustedDelta >= 0 || isAtStart) {
            0
        } else {
            offsetChildren(-adjustedDelta)
            val direction = if (adjustedDelta > 0) LayoutDirection.END else LayoutDirection.START

            if (direction == LayoutDirection.END) {
                //Views are removed until one with space occupying the threshold value is found
                //Anything prior to the on-screen partial item is removed above the leading edge
                val threshold = if (clipToPadding) startEdge else 0
                // Leading children that ended before the threshold are counted first and then
                // removed from index 0 one at a time.
                var count = 0
                val numChildren = childCount
                for (n in 0 until numChildren) {
                    val view = getChildAt(n)
                    if (getTrailingEdge(view) >= threshold) {
                        break
                    }
                    ++count
                }

                while (--count >= 0) {
                    val oldView = getChildAt(0)
                    if (oldView != null && recycler != null) {
                        removeAndRecycleView(oldView, recycler)
                    }
                    updateOffsets(oldView, direction)
                }
            } else {
                //Views are removed until one with space occupying the threshold value is found.
                //Anything past the on-screen partial item is removed below the trailing edge
                val threshold = if (clipToPadding) fillLimit else if (isVertical) height else width
                // index ends on the lowest child past the threshold. Later children slide into
                // that index, so repeated removal there clears the whole tail.
                var i = childCount - 1
                var index = 0
                var count = 0
                while (-1 < i) {
                    val view = getChildAt(i)
                    if (getLeadingEdge(view) <= threshold) {
                        break
                    }
                    ++count
                    index = i
                    --i
                }
                while (--count >= 0) {
                    val oldView = getChildAt(index)
                    if (recycler != null) {
                        val v = getChildAt(index)
                        removeViewAt(index)
                        recycler.recycleView(v!!)
                    }
                    updateOffsets(oldView, direction)
                }
            }

            // Filling only happens when some edge has room left.
            if (canFill(LayoutDirection.START) || canFill(LayoutDirection.END)) {
                fillGaps(direction, recycler, state)
            }
            adjustedDelta
        }
    }


    private fun updateOffsets(view: View?, layoutDirection: LayoutDirection) {
        val childCount = childCount
        if (childCount == 0) {
            // With no children left, both edges collapse to startEdge.
            minOffset = startEdge
            maxOffset = minOffset
            return
        }

        var edgeIndex: Int
        val edge = getLeadingEdge(view)
        var oppEdge = getTrailingEdge(view)
        // A removed view strictly inside both edges cannot have defined either one.
        if (edge > minOffset && oppEdge < maxOffset) return

        // Recompute the offset on the side the view was removed from,
        // scanning children until one reaches past the removed view
        if (layoutDirection == LayoutDirection.END) {
            // The edge on the removed side is recomputed from the surviving children. The scan
            // runs until a child reaches past the removed view, since the rows can mix heights.
            minOffset = Int.MAX_VALUE
            edgeIndex = 0
        } else {
            maxOffset = Int.MIN_VALUE
            edgeIndex = childCount - 1
            // For START, the scan stops at a child whose trailing edge is at or before the removed
            // view's leading edge.
            oppEdge = edge
        }

        while (edgeIndex >= 0 && edgeIndex <= childCount - 1) {
            val v = getChildAt(edgeIndex)
            if (layoutDirection == LayoutDirection.END) {
                val childEdge = getLeadingEdge(v)
                if (childEdge < minOffset) {
                    minOffset = childEdge
                }
                if (childEdge >= oppEdge) break
                edgeIndex++
            } else {
                val childEdge = getTrailingEdge(v)
                if (childEdge > maxOffset) {
                    maxOffset = childEdge
                }
                if (childEdge <= oppEdge) break
                edgeIndex--
            }
        }
    }


    override fun onAttachedToWindow(recyclerView: RecyclerView?) {
    }

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
    }

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        val removedRange = positionStart until positionStart + itemCount
        for (index in removedRange) {
            if (index < rectCache.size())
                rectCache.removeAt(index)
        }
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        // Every cached rect is dropped, so row breaks are computed afresh on the next layout.
        rectCache.clear()
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        minOffset = startEdge
        maxOffset = minOffset
        //When the width changes, purge cached values
        val width = width
        // cachedItemCount holds the last width here. Row breaks depend on width, so a change makes
        // the cached rects invalid.
        if (cachedItemCount != width) {
            cachedItemCount = width
            rectCache.clear()
        }

        //Whenever possible, try to anchor to a view that's already attached,
        //Possibly one that's in the detach scrap cache.
        val itemCount = state?.itemCount ?: 0
        // A restored position takes priority over one from scrollToPosition. Out-of-range
        // positions fall back to an attached child, then to 0.
        val position = if(pendingSavedState != null) pendingSavedState!!.position else pendingPosition
        var anchorPos: Int = if (position != RecyclerView.NO_POSITION) {
            if (position in 0 until itemCount) position else RecyclerView.NO_POSITION
        } else {
            RecyclerView.NO_POSITION
        }


        if (anchorPos == RecyclerView.NO_POSITION) {
            for (index in 0 until childCount) {
                val view = getChildAt(index) ?: continue
                val pos = getPosition(view)
                if (pos >= 0
                        && pos < itemCount) {
                    anchorPos = pos
                    break
                }
            }

            if (anchorPos == RecyclerView.NO_POSITION) {
                anchorPos = 0
            }
        }

        //In this case, the known leading edge of the anchor
        //no longer means anything, so reset the value
        val stateItemCount = state?.itemCount ?: 0
        // Restoring from saved state ignores the pending offset. A zero offset is then taken from
        // the first attached child in range.
        var anchorOffset = if (pendingSavedState != null) 0 else pendingOffset

        //Calculate the anchor offset, if needed
        if (anchorOffset == 0) {
            for (index in 0 until childCount) {
                val view = getChildAt(index) ?: continue
                val pos = getPosition(view)
                if (pos >= 0 && pos < stateItemCount) {
                    // This is the anchor's previous edge measured from paddingTop.
                    anchorOffset = getLeadingEdge(view) - paddingTop
                    break
                }
            }
        }

        if (recycler != null) {
            // The anchor offset must be read before scrapping, since childCount drops to 0
            // afterward.
            detachAndScrapAttachedViews(recycler)
        }
        fillToEnd(anchorPos, recycler, state)
        // Rows are built from startEdge, then shifted so the anchor returns to its earlier edge.
        offsetChildren(anchorOffset)
        if (canFill(LayoutDirection.END)) {
            // This closes any gap left at the end after the shift.
            fillGaps(LayoutDirection.END, recycler, state)
        }

        //Reset
        pendingPosition = RecyclerView.NO_POSITION
        // Pending values are consumed once, so later layout passes do not jump back to them.
        pendingOffset = 0
        pendingSavedState = null
    }

    override fun onSaveInstanceState(): Parcelable? {
        val ss = SavedState(SavedState.EMPTY_STATE)
        val position = if(pendingSavedState != null) pendingSavedState!!.position else pendingPosition

        // Only a position is saved, never a pixel offset. Without a pending one, the first visible
        // position is saved.
        ss.position = if(position == RecyclerView.NO_POSITION) firstVisiblePosition else position

        return ss
    }

    override fun onRestoreInstanceState(restored: Parcelable?) {
        pendingSavedState = restored as SavedState?
        requestLayout()
    }


    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // Returns RecyclerView.LayoutParams, which satisfy the MarginLayoutParams casts in the
        // edge overrides.
        return if (isVertical)
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        else
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
    }

    override fun canScrollHorizontally(): Boolean {
        return !isVertical
    }

    override fun canScrollVertically(): Boolean {
        return isVertical
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        // Scrollbar values here and below are counted in adapter positions and attached children,
        // not pixels.
        return firstVisiblePosition
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return childCount
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int = state.itemCount

    override fun getDecoratedBottom(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedBottom(child) + params.bottomMargin
    }


    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = firstVisiblePosition

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = childCount

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = state.itemCount

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (isVertical) 0 else scrollByOffset(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (!isVertical) 0 else scrollByOffset(dy, recycler, state)
    }

    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        pendingOffset = 0
        requestLayout()
    }

    internal enum class LayoutDirection {
        START,
        END
    }

    enum class Orientation {
        VERTICAL
    }

    internal class SavedState : Parcelable {
        /**
         * The superclass instance state; null when constructed from [EMPTY_STATE].
         */
        private var superState: Parcelable?
        var position = 0

        /**
         * EMPTY_STATE marks "no super state" and is stored as null. A real null is rejected.
         */
        internal constructor(superState: Parcelable?) {
            if (superState == null) {
                throw IllegalArgumentException("superState must not be null")
            }
            this.superState = if (superState === EMPTY_STATE) null else superState
        }

        private constructor(`in`: Parcel) {
            // The parcel holds only the position, so superState is always null after unparceling.
            superState = null
            position = `in`.readInt()
        }

        //
        // Parcelable implementation
        //
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(position)
        }

        private constructor() {
            superState = null
        }

        companion object {
            /**
             * The initial SavedState instance used in constructing new SavedStates
             */
            val EMPTY_STATE = SavedState()

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState? {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
