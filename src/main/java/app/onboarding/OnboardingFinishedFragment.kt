/*
 * A dialog fragment that shows the onboarding-finished banner. Both the toolbar's close icon and
 * the got-it button dismiss it by sending a back press to the host activity.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.evsanor.pressreader.android.hc.R

class OnboardingFinishedFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.onboarding_finished_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_close)
            // activity is null once the fragment is detached, so a late click then does nothing
            // instead of crashing.
            setNavigationOnClickListener { activity?.onBackPressed() }
        }

        view.findViewById<Button>(R.id.got_it_button).setOnClickListener { activity?.onBackPressed() }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
