/*
 * Dispatches a view click by type code. Type 0 shows a translation disclaimer, type 1 passes a
 * region pick to the adapter's listener, and any other type reports a hot spot selection to the
 * item's owner. What target and payload mean changes with the type, and each is cast without a
 * check.
 */
package flow

import android.view.View
import app.di4.AppContainer
import app.publications5.RegionAdapter
import app.search.ui.HotSpotItem
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.Region

class FlowClickListener(
    private val type: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 ->
                (payload as FlowFragment).run {
                    AppContainer.instance().pageRepository.run {
                        // The alert takes its context from the clicked view and has an empty
                        // title; the FlowFragment payload only supplies the disclaimer text.
                        createSimpleAlertDialog(
                            (target as View).context,
                            "",
                            getString(R.string.translation_disclaimer)
                        ).show()
                    }
                }
            1 ->
                (target as RegionAdapter).run {
                    // When the adapter has no listener, the click does nothing.
                    listener?.onRegionClick(payload as Region)
                }
            else -> (target as HotSpotItem).run { owner.onHotSpotSelected(payload as HotSpotInfo) }
        }
    }
}
