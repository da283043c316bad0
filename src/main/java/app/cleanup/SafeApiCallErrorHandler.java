/*
 * Suspend lambda that takes a flow collector, a throwable and a continuation and serves as a flow
 * error handler. It logs the throwable at debug level with Timber and returns Unit, so nothing is
 * emitted and the error goes no further.
 */
package app.cleanup;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import java.io.IOException;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.jvm.functions.Function3;
import timber.log.Timber;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.evsanor.pressreader.android.core.utils.NetworkUtilityKt$safeApiCallFlow$2", f = "NetworkUtility.kt", l = {}, m = "invokeSuspend")
public final class SafeApiCallErrorHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    // Throwable handed over by invoke for invokeSuspend to log.
    public Throwable exception;

    public SafeApiCallErrorHandler(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object value, Object exception, Object completion) {
        FlowCollector collector;
        Throwable th;
        Continuation continuation;
        collector = (FlowCollector) value;
        th    = (Throwable) exception;
        continuation = (Continuation) completion;
        // A fresh instance per call carries the throwable into invokeSuspend, which runs straight
        // away without suspending.
        final SafeApiCallErrorHandler safeApiCallErrorHandler = new SafeApiCallErrorHandler(3, continuation);
        safeApiCallErrorHandler.exception = th;
        return safeApiCallErrorHandler.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object model) {
        CoroutineSingletons coroutineSuspended;
        coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failed result.
        ResultKt.throwOnFailure(model);
        Throwable th = this.exception;
        Timber.Forest.d(th);
        ResultKt.createFailure(new IOException(th));
        return Unit.INSTANCE;
    }
}
