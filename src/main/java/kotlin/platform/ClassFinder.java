package kotlin.platform;

import names.ClassId;
import names.FqName;
import names.Name;

import descriptors.ClassDescriptor;

import java.util.Collection;

/**
 * Looks up class descriptors by ClassId or fully qualified name.
 */
public interface ClassFinder {
    ClassDescriptor getInterface(ClassId classId);

    Collection<ClassDescriptor> getSubclasses(FqName fqName);

    boolean isAvailable(FqName fqName, Name name);
}
