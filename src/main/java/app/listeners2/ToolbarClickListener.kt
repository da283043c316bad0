/*
 * Routes one toolbar or button click to the screen it belongs to, using the type fixed at
 * construction, and target must be that branch's class or the cast throws. Branch 5 opens a system
 * image picker after a connectivity check, and branch 6 toggles a newspaper's favourite state
 * through a background request.
 */
package app.listeners2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.access.NetworkUtils
import app.article2.ArticleFragment
import app.di4.AppContainer
import app.feed.cards.NewspaperViewHolder
import app.onboarding.OnboardingFinishedFragment
import app.publications.hub.ServiceSetupTask
import app.reader.popup.FontPopup
import app.reader.toolbar.ToolbarItemView as ToolbarMode
import app.remote.MyNewspapersRepository
import app.nav.AppNavigator.RouterFragmentLookup as ActivityUtils
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderFragment
import feedui.HomeFeedCallbacks

/**
 * Type selects the branch and target must be that branch's class. Type 3 does not use target and
 * posts a static toolbar action. Kinds 2 and 4 (another version's) are in
 * ToolbarClickListenerOtherBranches, out of the build.
 */
class ToolbarClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as RequestUserInfoView ).photoPicker.showPickMenu( )

            1 -> (target as OnboardingFinishedFragment ).dismiss()

            // The cast still checks the target's type, but the action is posted through the static
            // postToolbarAction with null as its second argument.
            3 -> (target as PageViewToolbar).let { PageViewToolbar.postToolbarAction(ToolbarMode.ToolbarItem.TextView, null) }
            5 -> (target as AddCommentView ).run {
                // Without a connection the picker is not opened, and only a long toast is shown.
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(context, AppContainer.instance().appContext.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
                } else {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = "android.intent.action.PICK"
                    intent.putExtra("return-data", true)
                    try {
                        // If findActivity returns null, the !! throws NullPointerException, which
                        // the catch below turns into a toast. The picked image comes back through
                        // the activity's onActivityResult with request code 30001.
                        ActivityUtils.findActivity(context)!!.startActivityForResult(intent, 30001)
                    } catch (e: Exception) {
                        // Only a missing picker app or a missing activity is absorbed and logged,
                        // and any other exception propagates out of the click.
                        if (e !is ActivityNotFoundException && e !is NullPointerException) throw e
                        logging.Logger.e(e)
                        Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            6 -> (target as NewspaperViewHolder ).apply {
                // The new state is the inverse of the catalog item's, so false becomes true and
                // the request then adds the newspaper.
                isFavorite = !catalogItem.isFavorite
                val request = MyNewspapersRepository().loadNewspaperByCid( serviceHandler = service, cid = catalogItem.cid, add = isFavorite)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.CallbackCompletableObserver(ServiceSetupTask(1, this))
                request.subscribe(observer)
                // Adding the observer to disposables lets the holder dispose of the pending
                // request when it clears them.
                disposables.add(observer)
                // This runs right away, before the request completes on the main thread, so the UI
                // shows the toggled flag at once.
                updateFavoriteState()
            }

            7 -> (target as HomeFeedCallbacks).setLoading(false)
            8 -> (target as SettingsItemView).onClickAction?.invoke()
            else -> (target as OrderFragment).dispatchUiEvent(CatalogEvents.ActionClicked)
        }
    }
}
