/*
 * Marker UiEvent types for five screens, each a nested class with one shared INSTANCE. None of
 * them overrides equals, so events are told apart by instanceof or by identity against INSTANCE.
 */
package velmelio;

import app.viewmodel.UiEvent;

public interface ScreenType extends UiEvent {
  final class HomeScreen implements ScreenType {
    public static final HomeScreen INSTANCE = new HomeScreen();
  }

  final class SearchScreen implements ScreenType {
    public static final SearchScreen INSTANCE = new SearchScreen();
  }

  final class LibraryScreen implements ScreenType {
    public static final LibraryScreen INSTANCE = new LibraryScreen();
  }

  final class SettingsScreen implements ScreenType {
    public static final SettingsScreen INSTANCE = new SettingsScreen();
  }

  final class ProfileScreen implements ScreenType {
    public static final ProfileScreen INSTANCE = new ProfileScreen();
  }
}
