/*
 * Two-argument Kotlin function that ignores both inputs and returns null.
 */
package app.talverex;

public final class NoOpBiFunction implements kotlin.jvm.functions.Function2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return null;
    }
}
