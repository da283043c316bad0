/*
 * Event marker interface with two stateless singletons; the two differ only by identity.
 */
package app.ui4;

import app.viewmodel.Event;

public interface ActionHandler extends Event {

    final class DefaultActionHandler implements ActionHandler {
        public static final DefaultActionHandler INSTANCE = new DefaultActionHandler();
    }

    final class FallbackActionHandler implements ActionHandler {
        public static final FallbackActionHandler INSTANCE = new FallbackActionHandler();
    }
}
