/*
 * Keeps the view model's current service in step with a spinner: each selection stores the
 * adapter's Service at that position.
 */
package app.publications5;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evsanor.pressreader.android.core.Service;

import app.publications.hub.PublicationViewModel;

public final class ServiceSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ArrayAdapter<Service> adapter;
    public final PublicationViewModel viewModel;

    public ServiceSpinnerListener(ArrayAdapter<Service> arrayAdapter, PublicationViewModel publicationViewModel) {
        this.adapter = arrayAdapter;
        this.viewModel = publicationViewModel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the same ArrayAdapter that fills the spinner. Since onNothingSelected
        // does nothing, clearing the selection leaves the last service in place.
        this.viewModel.getCurrentService().setValue(this.adapter.getItem(position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
