package app.actions2

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import app.auth.ServiceAuthorizer
import app.catalog.CatalogLoader
import app.dialogs.ChoiceDialog
import app.handlers.StatusConsumer
import app.prompts.PromptManager
import app.services.ServiceRefreshRequest
import reporting.ErrorReporter
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.StartupPanelCallback
import com.evsanor.pressreader.android.books.BookFragment
import com.evsanor.pressreader.android.core.Service

/**
 * Each callback casts owner to its own type. Owner must match the interface being invoked, or a
 * ClassCastException is thrown.
 */
class DelegatingCallbacks(val owner: Any) :
	ServiceAuthorizer.AuthCallback
	, io.reactivex.functions.BiConsumer<Any?, Any?>
	, NestedScrollView.OnScrollChangeListener
	, ChoiceDialog.DismissCallback
	, io.reactivex.functions.BiFunction<Any?, Any?, Any>
{

	override fun onAuthorized(
		service: Service?,
		error: Boolean,
		callbackExecuted: Boolean
	)
	{
		with(owner as MainActivity) {
			// The custom server URL is cleared before the pending deep link is read again.
			customServerUrl = null

			readDeepLinkCommand(pendingUri, StartupPanelCallback(this))
		}

		val m = ServiceRefreshRequest(null).execute()
		val b1 = StatusConsumer(2)
		val b0 = ActionConsumer(21, ErrorReporter.INSTANCE)
		val c1 = io.reactivex.internal.functions.Functions.EMPTY_ACTION

		m.subscribe(
			io.reactivex.internal.observers.LambdaObserver(
				b1
				, b0
				, c1
				, io.reactivex.internal.functions.Functions.emptyConsumer()
			)
		)
	}

	override fun accept(x: Any?, y: Any?)
	{
		@Suppress("UNCHECKED_CAST")
		val p = owner as (Any?, Any?) -> Any?

		p.invoke(x, y)
	}

	override fun apply(a: Any, b: Any): Any
	{
		val d = owner as CatalogLoader.LoadResult

		// Sections come from a unless a is null or empty, in which case b is used. Example: a =
		// [], b = [s1] gives [s1]. If both are null, sections stay null.
		@Suppress("UNCHECKED_CAST")
		d.data.sections = a as List<Nothing>?
		if (d.data.sections == null || d.data.sections?.isEmpty() == true)
		{
			@Suppress("UNCHECKED_CAST")
			d.data.sections = b as List<Nothing>?
		}

		return d
	}

	override fun onScrollChange(
		v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
	)
	{
		val b = owner as BookFragment
		val rect = Rect()

		b.scrollContent?.getHitRect(rect)
		// The toolbar title and shadow are hidden while the header title is still visible inside
		// the scroll content.
		if (b.headerTitle?.getLocalVisibleRect(rect) == true)
		{
			b.toolbarTitle?.visibility = View.GONE
			b.toolbarShadow?.visibility = View.GONE
		} else
		{
			b.toolbarTitle?.visibility = View.VISIBLE
			b.toolbarShadow?.visibility = View.VISIBLE
		}
	}

	override fun onDismissed(
		state: Boolean
	)
	{
		with(owner as PromptManager.Request)
		{
			// The dismiss result is passed straight to the request's callback.
			callback.invoke(state)
		}
	}
}
