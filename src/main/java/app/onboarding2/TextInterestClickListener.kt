/*
 * Forwards a click to the adapter's listener with the string at the stored position, read from the
 * adapter's items when the click happens.
 */
package app.onboarding2

import android.view.View

class TextInterestClickListener(private val adapter: TextInterestAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener.onItemClick(adapter.items[position])
    }
}
