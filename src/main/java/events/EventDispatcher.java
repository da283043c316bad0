package events;

import app.auth.AuthorizationManager;

/** The event dispatcher of the radio graph di.component.ComponentGraph; it holds the user service it is built over (nothing in this version reads it further). */
public final class EventDispatcher {
    public final AuthorizationManager userService;

    public EventDispatcher(AuthorizationManager userService) {
        this.userService = userService;
    }
}
