package app.hub;

import androidx.lifecycle.ViewModel;

/** A screen model registered of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public class HubHistoryViewModel extends ViewModel {
}
