/*
 * Reacts to every RefreshEvent by calling MainActivity.attachNavigationBar for the held activity,
 * without reading the event itself.
 */
package app.actions2

import app.events.RefreshEvent
import com.evsanor.pressreader.android.MainActivity

class ActivityRefreshHandler(val activity: MainActivity) : Function1<RefreshEvent, Unit>
{

	override fun invoke(event: RefreshEvent)
	{
		MainActivity.attachNavigationBar(activity)
	}
}
