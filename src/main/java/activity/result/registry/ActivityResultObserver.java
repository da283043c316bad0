/*
 * Ties one result key to a lifecycle. On start, the callback and contract go into the registry's
 * keyToCallback map, and any results that arrived while the owner was stopped are delivered. On
 * stop, only that mapping is removed, so later results are left pending. On destroy, the key is
 * unregistered entirely.
 */
package activity.result.registry;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import contract.ActivityResultContract;

import java.util.HashMap;

public final class ActivityResultObserver implements LifecycleEventObserver {

    public final ActivityResultRegistry registry;

    public final String key;
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public ActivityResultObserver(ActivityResultRegistry activityResultRegistry, String str, ActivityResultCallback activityResultCallback, ActivityResultContract activityResultContract) {
        this.registry = activityResultRegistry;
        this.key = str;
        this.callback = activityResultCallback;
        this.contract = activityResultContract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        boolean equals = Lifecycle.Event.ON_START.equals(event);
        String str = this.key;
        ActivityResultRegistry activityResultRegistry = this.registry;
        if (equals) {
            activityResultRegistry.keyToCallback.put(str, new ActivityResultRegistry.CallbackAndContract(this.contract, this.callback));
            HashMap hashMap = activityResultRegistry.pendingResults;
            // Results in pendingResults go to the callback as stored, without the contract. The
            // entry is removed first, so each one is delivered only once.
            if (hashMap.containsKey(str)) {
                Object obj = hashMap.get(str);
                hashMap.remove(str);
                this.callback.onActivityResult(obj);
            }
            // Parcelled results in pendingBundle still need parsing, so their two fields pass
            // through contract.parseResult. This result and the one above can both be delivered in
            // the same start.
            ActivityResult activityResult = (ActivityResult) activityResultRegistry.pendingBundle.getParcelable(str);
            if (activityResult != null) {
                activityResultRegistry.pendingBundle.remove(str);
                this.callback.onActivityResult(this.contract.parseResult(activityResult.b, activityResult.c));
                return;
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP.equals(event)) {
            activityResultRegistry.keyToCallback.remove(str);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            activityResultRegistry.unregister(str);
        }
    }
}
