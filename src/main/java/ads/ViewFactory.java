/*
 * Declares how an ad View is built from a Context and an AdUnit, with one callback taking two
 * Integers and three taking none. The nested helper fills in omitted arguments from shared
 * singleton instances, then delegates to createView on the given factory.
 */
package ads;

import android.content.Context;
import android.view.View;

import ads2.AdUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
public interface ViewFactory {
    View createView(Context context, AdUnit adUnit, Function2<? super Integer, ? super Integer, Unit> onSizeChanged, Function0<Unit> onLoaded, Function0<Unit> onFailed, Function0<Unit> onClosed);

    public static final class ViewFactoryDefaults {
        // Bit 4 of the mask means the size callback was omitted and the no-op one is used.
        public static View createView$default(ViewFactory viewFactory, Context context, AdUnit adUnit, Function2 onSizeChanged, int mask) {
            if ((mask & 4) != 0) {
                onSizeChanged = NoOpBiConsumer.INSTANCE;
            }
            // Only the size callback can come from the caller here; the other three are always the
            // fixed singletons, whatever the mask holds.
            return viewFactory.createView(context, adUnit, onSizeChanged, NoOpRunnableA.INSTANCE, NoOpRunnableB.INSTANCE, NoOpRunnableC.INSTANCE);
        }
    }
}
