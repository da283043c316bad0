package menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R

/**
 * The label part of a menu-style row: its icon, title and count views.
 */
class MenuItemViewHolder(view: View) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val title: TextView = view.findViewById(R.id.title)
    val count: TextView = view.findViewById(R.id.count)
}
