package app.account2;

import pw.c_2;

public final class RegistrationConfigParserProvider implements c_2 {

    @Override
    public final Object get() {
        return new RegistrationConfigParser();
    }

    public static final class InstanceHolder {
        public static final RegistrationConfigParserProvider instance =
                new RegistrationConfigParserProvider();
    }

}
