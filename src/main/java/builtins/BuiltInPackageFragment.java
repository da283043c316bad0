package builtins;

import descriptors.ModuleDescriptor;
import descriptorsimpl.PackageFragmentDescriptorImpl;
import name.FqName;
import scopes.MemberScope;

public final class BuiltInPackageFragment extends PackageFragmentDescriptorImpl {

    public BuiltInPackageFragment(ModuleDescriptor moduleDescriptor, FqName fqName) {
        super(moduleDescriptor, fqName);
    }

    @Override
    public final MemberScope getMemberScope() {
        // Always an empty scope, so lookups in this fragment find no members.
        return MemberScope.Empty.INSTANCE;
    }
}
