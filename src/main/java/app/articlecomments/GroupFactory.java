package app.articlecomments;

import pw.c_2;

public final class GroupFactory implements c_2 {
    public static final class HolderInstance {
        public static final GroupFactory INSTANCE = new GroupFactory();
    }

    @Override
    public final Object get() {
        // Each get returns a new CollectionsRepository rather than a shared one.
        return new CollectionsRepository();
    }
}
