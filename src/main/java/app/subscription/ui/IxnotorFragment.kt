/*
 * Shows one service's subscriptions and reacts to a view model scoped to this fragment.
 * onCreateView gets the view model and starts a single load. It registers observers for errors,
 * loading and the subscription list, then inflates the layout whose recycler and status views
 * those observers update. The views are dropped in onDestroyView, while the view model outlives
 * them.
 */
package app.subscription.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.Resource
import app.access.show
import app.adapters.ListActionAdapter
import app.authorization.ViewClickListener
import app.di4.SettingsInjector
import app.subscriptions.SubscriptionViewModel
import app.ui4.BaseFragment
import app.ui2.updateLoadingStatus
import ixnotor.IxnoTorSubscription
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.di4.ModuleRegistry

class IxnotorFragment : BaseFragment() {

    private lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var viewModel: SubscriptionViewModel

    private var recyclerView: RecyclerView? = null
    private var statusView: LoadingStatusView? = null

    companion object {
        const val UNSET_VALUE = 0
    }

    override val screenTag: String
        get() = getString(R.string.pref_ixnotor)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory comes from the registry when one exists; the lateinit must already hold a
        // value when the provider below reads it.
        ModuleRegistry.instance?.let {
            viewModelProvider = it.profileProvider.get()
        }

        // The view model is scoped to the fragment's viewModelStore, so the same instance, with
        // its serviceId, survives each recreation of the view.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)
            .get(SubscriptionViewModel::class.java)

        // the view model is initialised only once for its service
        val serviceId = argumentsOrEmpty.getLong("service_id")
        // A null serviceId marks a fresh view model; when the view is rebuilt later the check
        // fails, so no second load starts. Loading is set before the load so observers show it
        // before any data arrives.
        if (viewModel.serviceId == null) {
            viewModel.serviceId = serviceId
            viewModel.subscriptionsState.value = Resource.Loading(null, false)
            viewModel.loadIxnoTor()
        }

        val context = requireContext()

        viewModel.errorState.observe(viewLifecycleOwner, Observer {
            // The flag on the error marks it as handled, so a value delivered again to a new view
            // is not shown twice.
            if (!it.value) {
                it.value = true
                it.show(activity)
            }
        })

        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            // Comparing against true treats a null value as not loading and dismisses the dialog.
            if (true == it) {
                showProgressDialog(this, null)
            } else {
                dismissProgressDialog()
            }
        })

        val message = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )

        // LiveData delivers only once the view lifecycle is started, which is after this method
        // returns, so recyclerView and statusView are already set when this runs.
        viewModel.subscriptionsState.observe(viewLifecycleOwner, Observer<Resource<List<IxnoTorSubscription>>> { resource ->
            if (resource != null) {
                statusView?.let {
                    when (resource) {
                        is Resource.Success -> {
                            // Only a successful, empty list shows the no-subscriptions message; a
                            // success with null data goes to the generic status update like every
                            // other state.
                            if (resource.data?.isEmpty() == true) {
                                it.showMessage(message, false)
                            } else {
                                updateLoadingStatus(resource, it, null)
                            }
                        }
                        else -> updateLoadingStatus(resource, it, null)
                    }
                }
            }

            // update adapter data
            val list = resource.data ?: emptyList()
            (recyclerView?.adapter as? ListActionAdapter?)?.submitList(list)
        })

        // Inflate the layout for this fragment
        return inflater
            .inflate(R.layout.pr_ixnotor, container, false)
            .apply {
                findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
                    activity?.onBackPressed()
                }
                recyclerView = findViewById(R.id.ixnotor_list)
                findViewById<Toolbar>(R.id.toolbar)?.let {
                    it.visibility = when {
                        // The toolbar is hidden unless hideToolbar is false; missing arguments and
                        // a missing key both give true, so the result is GONE.
                        arguments?.getBoolean("hideToolbar") ?: true -> View.GONE
                        else -> View.VISIBLE
                    }
                }
                statusView = findViewById(R.id.ixnotor_status_view)
                statusView?.button?.setOnClickListener(ViewClickListener(2, this@IxnotorFragment))

                // build recyclerView
                recyclerView?.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = ListActionAdapter().apply {
                        listener = UnsubscribeListener(this@IxnotorFragment)
                    }
                }
            }
    }

    /**
     * The fragment can outlive its view, so the view references are cleared here; the observers
     * stop with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        statusView = null
    }
}
