/*
 * Abstract BooleanHolder with a nested concrete subclass, Default, that adds no members.
 */
package app.publications.hub;

import app.access.BooleanHolder;

public abstract class ViewModelBase extends BooleanHolder {

    public static final class Default extends ViewModelBase {
    }
}
