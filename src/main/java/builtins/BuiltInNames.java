/*
 * Name constants for the getFirst and getLast identifiers, each built once.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.name.Name;

public final class BuiltInNames {

    public static final Name GET_FIRST = Name.identifier("getFirst");
    public static final Name GET_LAST = Name.identifier("getLast");
}
