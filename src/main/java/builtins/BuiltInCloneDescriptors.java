package builtins;

import collections.EmptyList;
import descriptors.CallableMemberDescriptor;
import descriptors.ClassDescriptor;
import descriptors.DescriptorVisibilities;
import descriptors.FunctionDescriptor;
import descriptors.Modality;
import descriptors.ReceiverParameterDescriptor;
import descriptors.SourceElement;
import descriptorsimpl.SimpleFunctionDescriptorImpl;
import descriptorutil.DescriptorUtilsKt;
import java.util.List;
import kotlin.collections.CollectionsKt;
import name.Name;
import scopes.GivenFunctionsMemberScope;
import storage.StorageManager;

/**
 * Member scope that gives the containing class exactly one declared function, clone.
 */
public final class BuiltInCloneDescriptors extends GivenFunctionsMemberScope {

    public static final Name CLONE_NAME = Name.identifier("clone");

    public BuiltInCloneDescriptors(StorageManager storageManager, ClassDescriptor classDescriptor) {
        super(storageManager, classDescriptor);
    }

    @Override
    public final List<FunctionDescriptor> computeDeclaredFunctions() {
        // Marked as a declaration with no source element.
        SimpleFunctionDescriptorImpl create = SimpleFunctionDescriptorImpl.create(this.containingClass, CLONE_NAME, CallableMemberDescriptor.Kind.DECLARATION, SourceElement.NO_SOURCE);
        // No extension receiver, and the class itself is the dispatch receiver. The three empty
        // lists give no extra receivers, type parameters or value parameters. It returns Any and
        // is open and public so subclasses can override it.
        create.initialize((ReceiverParameterDescriptor) null, this.containingClass.getThisAsReceiverParameter(), EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE, DescriptorUtilsKt.getBuiltIns(this.containingClass).getAnyType(), Modality.OPEN, DescriptorVisibilities.PUBLIC);
        return CollectionsKt.listOf(create);
    }
}
