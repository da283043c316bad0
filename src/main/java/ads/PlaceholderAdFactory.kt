package ads

import ads2.AdUnit
import android.content.Context
import android.view.View
import app.ads.BasicViewFactory

/**
 * Stand-in for the ad network SDK, which is not rebuilt: every ad slot gets an empty, hidden view
 * and is reported as failed, so the content around it lays out without the ad.
 */
class PlaceholderAdFactory : BasicViewFactory {
    override fun createView(
        context: Context,
        adUnit: AdUnit,
        onSizeChanged: (Int, Int) -> Unit,
        onLoaded: () -> Unit,
        onFailed: () -> Unit,
        onClosed: () -> Unit,
    ): View {
        val view = View(context)
        view.visibility = View.GONE
        onFailed()
        return view
    }
}
