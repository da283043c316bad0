package app.publications.hub;

import androidx.lifecycle.MutableLiveData;

import app.catalog.filterpopup.BaseFilterArgs;

/**
 * Exposes filter arguments as a MutableLiveData of BaseFilterArgs.
 */
public interface ViewModelSource {

    MutableLiveData<BaseFilterArgs> observeState();
}
