/*
 * Applies a bookmark's checked state to the reader fragment. It switches the main and fullscreen
 * bookmark images between the filled and outline icons and tints the main one with the primary or
 * on-secondary color. It then refreshes the toolbar and re-tints the icon for the reading mode
 * taken from app settings. Nothing happens unless both bookmarkButton and bookmarkImage are
 * non-null.
 */
package app.reader

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.bookreader.BookReaderViewModel
import app.di4.AppContainer as AppServices
import com.evsanor.pressreader.android.hc.R

class BookmarkStateHandler(val h: BookReaderFragment) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        val resId = if (checked) R.color.colorPrimary else R.color.colorOnSecondary
        val iconId = if (checked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark

        h.bookmarkButton?.let {
            val color = ContextCompat.getColor(it.context, resId)
            h.bookmarkImage?.run {
                setImageDrawable(ContextCompat.getDrawable(context, iconId))
                h.fullscreenBookmarkImage?.setImageDrawable(ContextCompat.getDrawable(context, iconId))
                // The tint runs after setImageDrawable, so it colors the new drawable; the
                // fullscreen image is not tinted here.
                DrawableCompat.setTint(drawable, color)
                h.refreshToolbar()
                h.tintBookmarkIcon(
                    BookReaderViewModel.parseReadingMode(AppServices.instance().appSettings.booksReadingMode),
                    checked
                )
            }
        }
    }
}
