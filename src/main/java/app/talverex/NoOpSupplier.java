/*
 * Kotlin function with no arguments that always returns null.
 */
package app.talverex;

public final class NoOpSupplier implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return null;
    }
}
