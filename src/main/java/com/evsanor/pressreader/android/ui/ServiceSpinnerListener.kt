/*
 * Looks up the Service at the selected spinner position and sends it to the host as a
 * SelectService event. A null item is skipped, and clearing the selection does nothing.
 */
package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.evsanor.pressreader.android.core.Service

class ServiceSpinnerListener(
  val adapter: ArrayAdapter<Service>,
  val host: OrderFragment
) : AdapterView.OnItemSelectedListener {

  override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
    adapter.getItem(position)?.let { host.dispatchUiEvent(CatalogEvents.SelectService(it)) }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
  }
}
