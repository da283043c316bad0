/*
 * Adds nothing to ModuleClassBase; it only forwards the storage manager, capabilities and type
 * provider to its constructor.
 */
package builtins;

import capabilities.ModuleCapabilities;
import descriptorsimpl.ModuleTypeProvider;
import modulebase.ModuleClassBase;
import storage.LockBasedStorageManager;

public final class FallbackModuleClass extends ModuleClassBase {

    public FallbackModuleClass(LockBasedStorageManager storageManager, ModuleCapabilities moduleCapabilities, ModuleTypeProvider moduleTypeProvider) {
        super(storageManager, moduleCapabilities, moduleTypeProvider);
    }
}
