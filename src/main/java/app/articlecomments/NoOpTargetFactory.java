package app.articlecomments;

import pw.c_2;

public final class NoOpTargetFactory implements c_2 {
    public static final class HolderInstance {
        public static final NoOpTargetFactory INSTANCE = new NoOpTargetFactory();
    }

    @Override
    public final Object get() {
        // Returns a new NoOpTarget each call, while the factory itself is a single instance.
        return new NoOpTarget();
    }
}
