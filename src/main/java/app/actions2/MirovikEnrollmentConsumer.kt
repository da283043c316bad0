/*
 * Reacts to each hotspot status update for the main activity. It may show the Mirovik popup and
 * sets the hotspot button from whether the hotspot is active. When the hotspot is inactive and the
 * pair's Boolean is true, it re-attaches article and book fragments under the main router. It then
 * records the hotspot id as an analytics user property.
 */
package app.actions2

import android.text.TextUtils
import android.util.Pair
import app.analytics2.AnalyticsEvents
import app.article2.ArticleFragment as ArticlePagerFragment
import app.ui4.ArticleDetailsFragment as ArticleViewerFragment
import app.ui4.BaseFragment
import app.dralalia.MirovikManager as MirovikMonitor
import app.hotspot.HotSpotStatusModel as HotspotStatus
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.books.BookDetailsFragment as BookFragment
import app.books.BooksFragment as BookListFragment

class MirovikEnrollmentConsumer(val activity: MainActivity) : MirovikMonitor.MirovikStatusCallback
{

	override fun accept(x: Pair<HotspotStatus, Boolean>)
	{
		@Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val x = x as Pair<HotspotStatus, Boolean>

		with(activity) {
			mirovikPopupPresenter.showIfNeeded(x.first)

			updateHotspotButtonVisibility(x.first.isActive())
			if (!x.first.isActive() && x.second)
			{
				// This version has no news and library tabs: both lookups are the main router.
				val newsTabFragment = getMainRouter()
				newsTabFragment?.let {
					for (fragment in newsTabFragment.childFragments)
					{
						// Only article pager, article viewer and book list children are
						// re-attached; other children are left as they are.
						if (fragment is ArticlePagerFragment || fragment is ArticleViewerFragment || fragment is BookListFragment)
						{
							newsTabFragment.attachChildFragment(fragment as BaseFragment)
						}
					}
				}

				val libraryTabFragment = getMainRouter()
				libraryTabFragment?.let {
					for (fragment in libraryTabFragment.childFragments)
					{
						if (fragment is BookFragment)
						{
							libraryTabFragment.attachChildFragment(fragment)
						}
					}
				}
			}

			val id = x.first.hotspotId
			val analytics = AnalyticsEvents.AnalyticsHelper.getAnalytics(this)
			// TextUtils.isEmpty treats null and empty ids alike, so both store the value 0 and log
			// the b2c message.
			if (!TextUtils.isEmpty(id))
			{
				analytics.setUserProperty(AnalyticsEvents.AnalyticsKey.HotspotID.value, id)
				with (logging.Logger.DEFAULT)
				{
					tag("FirebaseUserProperties")
					d("Enroll to b2b")
				}
			} else
			{
				analytics.setUserProperty(AnalyticsEvents.AnalyticsKey.HotspotID.value, "0")
				with (logging.Logger.DEFAULT)
				{
					tag("FirebaseUserProperties")
					d("Enroll to b2c")
				}
			}
		}
	}
}
