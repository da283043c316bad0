/*
 * Hosts a flow router and a child router, both taken from the binding's fragment containers, and
 * drives them through the fragment lifecycle. onCreate fetches the view-model factory that
 * bindView then uses. bindView also stores the flow router and reads the view mode from the
 * arguments. onViewCreated opens that mode with the article id and widget flag, and installs
 * HomeCallbacks. Screens opened through openDestination report back to onActivityResult under a
 * fixed request code. A reported change, or a location permission result that passes its checks,
 * pops the child router to its root and reopens top news.
 */
package app.flow2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import advertising2.AnalyticsViewModel
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import app.talverex.ViewMode
import app.di4.AppContainer
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.flowaction.FeedAction
import app.nav.NavigationBarManager
import app.permission.PermissionHelper
import app.remote.GiftAllocationApi
import app.ui4.BaseBindingFragment
import app.ui4.EmptyFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.flow.databinding.ArticleFlowBinding
import com.evsanor.pressreader.android.hc.R

class HomeFragment : BaseBindingFragment<ArticleFlowBinding>() {
    /**
     * Set at the end of onViewCreated and cleared in onDestroyView, so it is null while no view
     * exists. Every read goes through a null check or a safe call.
     */
    private var childRouter: RouterFragment? = null
    lateinit var smartFlow: FlowRouterFragment
       private set
    /**
     * Ties results from openDestination to the reset branch in onActivityResult.
     */
    private val activityRequestCode = 20005
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mode : ViewMode

    override fun isDismissible(): Boolean {
        var isParentDismissible = false
        // The child router is asked only when it holds more than one child fragment. With one or
        // none, the parent counts as not dismissible.
        val hasChildren = childRouter != null && childRouter!!.childFragmentCount > 1
        if (hasChildren && childRouter != null) {
            isParentDismissible = childRouter!!.isDismissible()
        }
        var hasSearchQuery = false
        smartFlow.findFlowFragment()?.let {
            hasSearchQuery = !TextUtils.isEmpty(it.searchView.query)
        }

        // Example: a dismissible child router with two children returns true without touching the
        // flow. Otherwise, if the flow has more than one child or its search view holds text, the
        // flow goes back one step and true is returned so the back press counts as handled.
        // Failing both, false is returned.
        if (!isParentDismissible && (smartFlow.childFragmentCount > 1 || hasSearchQuery)) {
            FlowRouterFragment.navigateBackIfNeeded(smartFlow)
            return true
        }
        return isParentDismissible
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> ArticleFlowBinding =
        ArticleFlowBinding::inflate

    override fun bindView(binding: ArticleFlowBinding) {
        // smartFlow is lateinit, so every method that reads it relies on bindView having run
        // first.
        smartFlow = this.binding.webview.getFragment<FlowRouterFragment>()

        val modeName = requireArguments().getString("mode")
        // A missing mode argument falls back to TopNews. A name that is not a ViewMode constant
        // makes valueOf throw IllegalArgumentException.
        mode = modeName?.let { ViewMode.valueOf(it) } ?: ViewMode.TopNews

        // creates the view model in this fragment's store
        ViewModelProvider(viewModelStore, viewModelFactory).get(
            AnalyticsViewModel::class.java)
    }

    fun openDestination(screenKey: String?) {
        val bundle = Bundle()
        // MODE_KEY is added only for a non-null key, while the destination screen key is always
        // set.
        screenKey?.let{
           bundle.putString("MODE_KEY", it)
        }
        bundle.putString("DESTINATION_SCREEN_KEY", "DESTINATION_SCREEN_HOME")
        navigator
            .openForResult(routerFragment, bundle, activityRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == activityRequestCode) {
            // Only a result carrying RESULT_HAS_CHANGES as true resets the screen. Every result,
            // whatever its request code, is still forwarded to the flow router below.
            if (data != null && data.getBooleanExtra("RESULT_HAS_CHANGES", false)) {
                childRouter?.popToRootChild()
                mode =  ViewMode.TopNews
                smartFlow.openInjectedArticle(null, false, true)
            }
        }
        smartFlow.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because bindView needs the factory to create AnalyticsViewModel in
        // this fragment's store.
        viewModelFactory = (ComponentHost.Holder.instance as ComponentProvider).viewModelProvider.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        childRouter = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val appContext: Context = AppContainer.getInstance().context
        // A granted permission falls through to the reset at the end. On denial the method returns
        // early if the permission was never asked or a rationale should still be shown. So only a
        // denial with no rationale, or a missing activity, reaches the reset.
        if (PermissionHelper.isPermissionGranted(appContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            //permission allowed
        } else {
            val activity = activity
            if (activity != null) {
                if (PermissionHelper.wasPermissionAsked(activity.applicationContext)) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //permission rejected
                    } else return
                } else return
            }
        }

        childRouter?.popToRootChild()
        mode =  ViewMode.TopNews
        smartFlow.openInjectedArticle(null, false, true)
    }

    override fun onResume() {
        super.onResume()

        var navigationButton = NavigationBarManager.NavigationButtonType.HOME
        // Only Bookmarks mode highlights the bookmarks button; every other mode highlights home.
        if (mode == ViewMode.Bookmarks) {
            navigationButton = NavigationBarManager.NavigationButtonType.BOOKMARKS
        }
        AppContainer.getInstance().navigationBarManager.setActiveButton(this, navigationButton)
    }

   override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { ctx ->
            val campaignId = ctx.intent?.getStringExtra("campaignId")
            // A gift is requested only when the launching intent has a non-empty campaignId.
            // Success is ignored, and an error is shown in an alert on the main thread, with an
            // empty message when the error has none.
            if (!TextUtils.isEmpty(campaignId)) {
                val clientId = ctx.intent?.getStringExtra("cid")
                GiftAllocationApi.allocateGift(campaignId, clientId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.functions.Consumer { error: Throwable ->
                        val alertDialog = AppContainer.getInstance().alertUtils.createSimpleAlertDialog(
                            ctx, ctx.getString(R.string.error_dialog_title), error.message ?: "")
                        alertDialog.show()
                    })
            }
        }

        val articleId =  requireArguments().getString("articleId")
        val fromWidget =  requireArguments().getBoolean("from_widget", false);

        smartFlow.closeWhenEmpty = false
        val action = FeedAction()
        action.articleId = articleId
        action.fromWidget = fromWidget
        // Opens the mode chosen in bindView, or TopNews after a reset, with the article id and
        // widget flag taken from the arguments.
        smartFlow.openMode(mode, action);
        smartFlow.flowViewModel.commentListener = HomeCallbacks(this)
        val container = binding.childFragmentContainer.getFragment<RouterFragment>()
        // An empty container is seeded with an EmptyFragment before the router is stored for later
        // pops to root.
        if (!container.hasChildFragments) {
            container.resetChildFragment(EmptyFragment())
        }
        childRouter = container
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
