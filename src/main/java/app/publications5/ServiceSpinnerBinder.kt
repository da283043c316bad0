/*
 * Binds the service spinner of a publication details row for a given catalog issue. It collects
 * the issue's services through OrderHelper. It shows a spinner of them only when the view model
 * has no preferred service and there is more than one choice. Otherwise it hides the spinner and
 * removes the selector's bottom padding. Selection changes go to a ServiceSpinnerListener holding
 * the spinner adapter and the view model.
 */
package app.publications5

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.access.OrderHelper
import app.billing.tasks.ServiceHolder
import app.publications.hub.PublicationViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout

class ServiceSpinnerBinder(
    private val adapter: PublicationDetailsViewHolder,
    private val viewModel: PublicationViewModel
) : (CatalogIssue) -> Unit {

    override fun invoke(issue: CatalogIssue) {
        
        val services = ArrayList<Service>()
        // The request state carries the issue cid as its prefix into findServicesForIssue. Its
        // service is read later as a selection fallback.
        val requestState = OrderHelper.RequestState().apply {
            this.issuePrefix = issue.cid
        }
        OrderHelper.findServicesForIssue(issue, null, services, requestState)

        val serviceSelector = adapter.itemView.findViewById<ServiceSelectionFrameLayout>(R.id.service_selection_root)
        val serviceSpinner = adapter.itemView.findViewById<Spinner>(R.id.service_spinner)

        val preferredServiceName = viewModel.details?.preferredServiceName
        val preferredService: Service? = viewModel.serviceManager.findService(preferredServiceName)

        if (preferredService == null && services.size > 1) {
            serviceSpinner.visibility = View.VISIBLE
            serviceSelector.setPadding(0, 0, 0, adapter.itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing))

            val spinnerAdapter = ArrayAdapter(adapter.itemView.context, android.R.layout.simple_spinner_item, services)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            serviceSpinner.adapter = spinnerAdapter
            serviceSpinner.onItemSelectedListener = ServiceSpinnerListener(spinnerAdapter, viewModel)
            // The initial selection prefers the view model's current service, then the request
            // state's service, then the default service. It is applied by its position in the
            // adapter's list.
            val selectedService = viewModel.currentService.value ?: requestState.service ?: ServiceHolder.getDefaultService()
            serviceSpinner.setSelection(spinnerAdapter.getPosition(selectedService), false)
        } else {
            serviceSpinner.visibility = View.GONE
            serviceSelector.setPadding(0, 0, 0, 0)
        }
    }
}
