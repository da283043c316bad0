package app.reader.toolbar;

/** Posted on the app event bus after a named navigation bar button was clicked. */
public final class NavigationClickEvent {
}
