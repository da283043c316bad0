/*
 * Holds a global AppHolderB in a static field, null until assigned.
 */
package app.di4;

public interface AppHolderB {
    public static final class Instance {

        public static AppHolderB instance;
    }
}
