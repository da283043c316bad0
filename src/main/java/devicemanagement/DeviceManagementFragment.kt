/*
 * Shows a full-screen dialog that lists the account devices passed in the fragment arguments and
 * lets the user deauthorize one. bindView wires up the toolbar, adapter and status button, starts
 * collectors on the view model's screen-state and device flows, then calls loadDevices. The list
 * is wrapped in AccountState.Load and handed to the view model on the IO dispatcher. A confirmed
 * deauthorization goes through the same handleLoadResult path as AccountState.Deactivate.
 */
package devicemanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.hc.R
import databinding.FragmentDeviceManagementBinding
import account.AccountDeviceItem as UiAccountDevice
import app.di4.ModuleRegistry
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import app.di4.AppComponentImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import app.ui4.BaseDialogBindingFragment

class DeviceManagementFragment : BaseDialogBindingFragment<FragmentDeviceManagementBinding>() {

    /**
     * Assigned only in onCreateView, and only when ModuleRegistry.instance is non-null. Reading
     * viewModel while this is unset throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private val viewModel: DeviceManagementViewModel by viewModels { viewModelProvider }

    private val deviceAdapter = DeviceAdapter()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentDeviceManagementBinding =
        FragmentDeviceManagementBinding::inflate

    override fun bindView(binding: FragmentDeviceManagementBinding) = with(binding) {
        toolbar.apply {
            // A missing arguments bundle or missing key leaves the toolbar visible. Only an
            // explicit true hides it.
            isVisible = !(arguments?.getBoolean("hideToolbar", false) ?: false)
            if (isVisible) setNavigationOnClickListener { dismiss() }
        }

        // The adapter calls back here when a row asks to be deactivated, which opens the
        // confirmation dialog.
        deviceAdapter.onDeactivate = ::handleDeactivation
        recyclerView.adapter = deviceAdapter

        dataStatusView.button.setOnClickListener {
            dismiss()
        }

        val stateOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels this collection when the view drops below RESUMED and restarts
        // it on resume. collectLatest abandons handling of an older state when a newer one
        // arrives.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.eventFlow.collectLatest { state ->
                    // The view model starts in SuccessState while the list loads and sends
                    // LoadingState once the list (or what is left of it) is handed over.
                    when (state) {
                        ScreenState.SuccessState.instance -> dataStatusView.showLoading(null)
                        ScreenState.LoadingState.instance -> dataStatusView.showContent()
                        is ScreenState.ErrorState -> dataStatusView.showError(
                            context?.getString(R.string.error_contacting_server) ?: "",
                            state.canTryAgain
                        )
                    }

                    // Runs after every state, including errors, so any progress indicator is
                    // cleared whichever branch was taken.
                    dismissProgress()
                }
            }
        }

        val devicesOwner = viewLifecycleOwner
        devicesOwner.lifecycleScope.launch {
            devicesOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.devicesFlow.collectLatest { devices ->
                    deviceAdapter.submitList(devices)
                }
            }
        }

        // Called after both collectors are launched, so each bindView call reloads the list from
        // the arguments.
        loadDevices()
    }

    fun loadDevices() {
        // API 33 and later read the list through DeviceBundles. Older versions use the deprecated
        // untyped call under the "devices" key. Either way, devices is null when there are no
        // arguments and is passed on as is.
        val devices =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                arguments?.let { DeviceBundles.getDevices(it) }
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelableArrayList<AccountDevice>("devices")
            }

        val state = AccountState.Load(devices)

        handleLoadResult(state)
    }

    /**
     * Inside with(viewModel), viewModelScope and both calls refer to the view model. The work runs
     * on Dispatchers.IO in that scope, so it is not cancelled when the fragment view goes away.
     */
    fun handleLoadResult(state: AccountState): Unit = with(viewModel) {
        Logger.instance.debug(state.toString())
        when (state) {
            is AccountState.Load -> viewModelScope.launch(Dispatchers.IO) { loadDeviceList(state.devices) }
            is AccountState.Deactivate -> viewModelScope.launch(Dispatchers.IO) {
                deactivateDevice(
                    state.deviceId, state.deviceName, state.extras
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // If the registry is null, viewModelProvider stays uninitialized.
        val component = ModuleRegistry.instance
        if (component != null) {
            viewModelProvider = component.viewModelFactoryProvider.get()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog and its window exist only when shown as a dialog. Otherwise this does nothing.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // A toolbar holds one navigation listener, so whichever of this and the one in bindView is
        // set last is the one that runs.
        toolbar?.setNavigationOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun handleDeactivation(deviceItem: UiAccountDevice) {
        // Returns without showing anything when the fragment is not attached to an activity.
        val activity = activity ?: return

        val deviceLabel = activity.getString(R.string.device_management_dialog_title)

        AlertDialog.Builder(activity).apply {
            // The title resource is used as a format pattern and filled with the device's client
            // name.
            setTitle(String.format(deviceLabel, deviceItem.clientName))
            setMessage(R.string.device_management_dialog_message)
            setPositiveButton(R.string.device_management_deauthorize) { _, _ ->
                handleLoadResult(AccountState.Deactivate(deviceItem.activationNumber, deviceItem.clientName, arguments))
            }
            setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
            // Back press or an outside touch cancels the dialog without deactivating anything.
            setOnCancelListener { it.dismiss() }

            show()
        }
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
