/*
 * Stateless neighbor function for DFS over callable members: a node's neighbors are the
 * descriptors its original declaration overrides, so a walk climbs the override hierarchy.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public final class IterableProvider implements DFS.Neighbors {

    public static final IterableProvider INSTANCE = new IterableProvider();

    @Override
    public final Iterable getNeighbors(Object o) {
        CallableMemberDescriptor callableMemberDescriptor = (CallableMemberDescriptor) o;
        return (Iterable) callableMemberDescriptor.getOriginal().getOverriddenDescriptors();
    }
}
