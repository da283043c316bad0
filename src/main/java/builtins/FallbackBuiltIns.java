/*
 * Singleton KotlinBuiltIns whose module is built once, in the static initializer, before INSTANCE
 * is published.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class FallbackBuiltIns extends KotlinBuiltIns {

    public static final FallbackBuiltIns INSTANCE;

    static {
        // The storage manager is labelled with the class name, and INSTANCE is assigned only after
        // the built-ins module exists.
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new LockBasedStorageManager("FallbackBuiltIns"));
        builtIns.createBuiltInsModule(true);
        INSTANCE = builtIns;
    }

    public FallbackBuiltIns(LockBasedStorageManager storageManager) {
        super(storageManager);
    }

    @Override
    public final PlatformDependentDeclarationFilter getPlatformDependentDeclarationFilter() {
        // Keeps every platform-dependent declaration instead of filtering any out.
        return PlatformDependentDeclarationFilter.All.INSTANCE;
    }
}
