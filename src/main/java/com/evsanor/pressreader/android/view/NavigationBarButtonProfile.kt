package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R

/**
 * Navigation bar button for the signed-in profile: the user's initials in place of an icon and a
 * badge shown for guests.
 */
class NavigationBarButtonProfile(context: Context) :
    NavigationBarButton(context, null, R.layout.navigation_bar_button_profile) {

    val avatarView: AvatarView? = findViewById<TextView>(R.id.avatar)?.let { AvatarView(it) }
    val guestBadge: View? = findViewById(R.id.badge)

    /** Shows the first letter of each of the first two words of the user's name. */
    class AvatarView(private val text: TextView) {
        fun setUser(name: String?, externalId: String?) {
            val words = (name ?: externalId).orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            text.text = words.take(2).joinToString("") { it.substring(0, 1).uppercase() }
        }
    }
}
