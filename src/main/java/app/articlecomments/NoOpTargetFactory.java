/*
 * Dagger factory returning a new NoOpTarget on every get; HolderInstance holds the shared factory.
 */
package app.articlecomments;

import dagger.internal.Factory;
public final class NoOpTargetFactory implements Factory {
    public static final class HolderInstance {
        public static final NoOpTargetFactory INSTANCE = new NoOpTargetFactory();
    }

    @Override
    public final Object get() {
        return new NoOpTarget();
    }
}
