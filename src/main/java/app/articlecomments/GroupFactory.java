/*
 * Dagger factory whose get builds a new CollectionsRepository on every call; HolderInstance keeps
 * one shared factory.
 */
package app.articlecomments;

import dagger.internal.Factory;
public final class GroupFactory implements Factory {
    public static final class HolderInstance {
        public static final GroupFactory INSTANCE = new GroupFactory();
    }

    @Override
    public final Object get() {
        return new CollectionsRepository();
    }
}
