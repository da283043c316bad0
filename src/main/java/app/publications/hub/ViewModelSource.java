package app.publications.hub;

import androidx.lifecycle.a0_2;

import app.catalog.filterpopup.BaseFilterArgs;

/**
 * Exposes filter arguments as an a0_2 of BaseFilterArgs.
 */
public interface ViewModelSource {

    a0_2<BaseFilterArgs> observeState();
}
