/*
 * Stores the AppComponent it is given and adds no other behavior.
 */
package app.scope;

import app.di4.AppComponent;

public final class ScopedComponentImpl implements ScopedComponent {

    public final AppComponent component;

    public ScopedComponentImpl(AppComponent appComponent) {
        this.component = appComponent;
    }
}
