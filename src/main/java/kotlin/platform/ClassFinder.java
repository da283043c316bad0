/*
 * Lookup contract for reflection descriptors: one descriptor for a ClassId, a collection of
 * descriptors for an FqName, and a yes or no check for a Name under an FqName.
 */
package kotlin.platform;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

import java.util.Collection;

public interface ClassFinder {
    ClassDescriptor getInterface(ClassId classId);

    Collection<ClassDescriptor> getSubclasses(FqName fqName);

    boolean isAvailable(FqName fqName, Name name);
}
