/*
 * Abstract BooleanHolder with a nested concrete subclass, Empty, that adds no members.
 */
package app.publications.hub;

import app.access.BooleanHolder;

public abstract class ViewModelBaseAlt extends BooleanHolder {

    public static final class Empty extends ViewModelBaseAlt {
    }
}
