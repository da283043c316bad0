/*
 * Member scope that gives a class exactly one declared function, clone, built in
 * computeDeclaredFunctions from the containing class passed to the constructor.
 */
package builtins;

import kotlin.collections.EmptyList;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope;
import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

public final class BuiltInCloneDescriptors extends GivenFunctionsMemberScope {

    public static final Name CLONE_NAME = Name.identifier("clone");

    public BuiltInCloneDescriptors(StorageManager storageManager, ClassDescriptor classDescriptor) {
        super(storageManager, classDescriptor);
    }

    @Override
    public final List<FunctionDescriptor> computeDeclaredFunctions() {
        // Declared directly on the containing class, with no annotations and no source element
        // behind it.
        SimpleFunctionDescriptorImpl create = SimpleFunctionDescriptorImpl.create(getContainingClass(), Annotations.Companion.getEMPTY(), CLONE_NAME, CallableMemberDescriptor.Kind.DECLARATION, SourceElement.NO_SOURCE);
        // There is no extension receiver and the class itself is the dispatch receiver; the three
        // empty lists leave no context receivers, type parameters or value parameters, and the
        // result type is Any, open and public, so subclasses may override it.
        create.initialize((ReceiverParameterDescriptor) null, getContainingClass().getThisAsReceiverParameter(), EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE, DescriptorUtilsKt.getBuiltIns(getContainingClass()).getAnyType(), Modality.OPEN, DescriptorVisibilities.PUBLIC);
        // A fresh descriptor is built on each call, and the list always holds that one function.
        return CollectionsKt.listOf(create);
    }
}
