/*
 * Factory returning a new RegistrationConfigParser on each get call; the nested InstanceHolder
 * keeps a single shared provider instance for reuse.
 */
package app.account2;

import dagger.internal.Factory;
public final class RegistrationConfigParserProvider implements Factory {

    @Override
    public final Object get() {
        return new RegistrationConfigParser();
    }

    public static final class InstanceHolder {
        public static final RegistrationConfigParserProvider instance =
                new RegistrationConfigParserProvider();
    }

}
