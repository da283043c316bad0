/*
 * Lets list items be swiped right only, with dragging disabled, and reports the swiped item's
 * adapter position to a listener. During a swipe it paints a colored background over the strip
 * uncovered at the item's left. Once that strip is wide enough, it also draws a delete icon. If
 * the swipe settles back, or the icon could not be loaded, it clears the strip to transparent
 * instead. The base class then draws the item view with its swipe offset.
 */
package app.paging2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
class SwipeToDeleteCallback(
    context: Context,
    private val listener: OnSwipeListener
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete)
    private val background =
        ColorDrawable(ContextCompat.getColor(context, R.color.book_reader_swipe_to_delete_background))
    /**
     * CLEAR mode erases the covered area to transparent rather than painting a color.
     */
    private val clearPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // An offset of zero while not active means the item has settled back after a cancelled
        // swipe.
        val isCanceled = dX == 0f && !isCurrentlyActive

        // Without an icon both sizes are 0, and the clearing branch below runs anyway.
        val intrinsicWidth = deleteIcon?.intrinsicWidth ?: 0
        val intrinsicHeight = deleteIcon?.intrinsicHeight ?: 0

        if (isCanceled || deleteIcon == null) {
            canvas.drawRect(
                itemView.left.toFloat(),
                itemView.top.toFloat(),
                itemView.left + dX,
                itemView.bottom.toFloat(),
                clearPaint
            )
        } else {
            background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
            background.draw(canvas)

            // The icon is centered vertically, with a left margin of half its height. With a
            // 120-pixel-high item and a 48x48 icon, it sits 36 below the top and spans left+24 to
            // left+72. It only appears once the swipe passes 72.
            val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
            val deleteIconMargin = (intrinsicHeight / 2)
            val deleteIconLeft = itemView.left + deleteIconMargin
            val deleteIconRight = itemView.left + deleteIconMargin + intrinsicWidth
            val deleteIconBottom = deleteIconTop + intrinsicHeight

            // The icon is only drawn once the swipe has uncovered it together with its margin.
            if (Math.abs(dX) > intrinsicWidth + deleteIconMargin) {
                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
                deleteIcon.draw(canvas)
            }
        }
        // Runs after the background is painted, so the base class draws the offset item view over
        // it.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is passed on unchecked, even if the holder is no longer bound to an adapter
        // item.
        listener.onItemSwiped(viewHolder.absoluteAdapterPosition)
    }

    interface OnSwipeListener {
        fun onItemSwiped(position: Int)
    }

}
