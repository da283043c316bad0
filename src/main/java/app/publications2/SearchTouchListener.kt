/*
 * Touch hook for the search screen: when the empty state is showing and a finger lifts, it clears
 * the search view.
 */
package app.publications2

import android.view.MotionEvent
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import app.ui2.MotionEventListener

class SearchTouchListener(private val fragment: SearchFragment, private val binding: FragmentSearchBinding) : MotionEventListener {
    override fun onMotionEvent(motionEvent: MotionEvent?) {
        if (fragment.viewModel.emptyState.value == true && motionEvent?.action == MotionEvent.ACTION_UP) {
            binding.searchView.clearSearch()
        }
    }
}
