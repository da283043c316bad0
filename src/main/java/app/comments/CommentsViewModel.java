package app.comments;

import androidx.lifecycle.ViewModel;

/** A screen model registered in the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public class CommentsViewModel extends ViewModel {
}
