package app.account2;

import pw.c_2;

public final class AccountInfoParserProvider implements c_2 {

    @Override
    public final Object get() {
        return new AccountInfoParser();
    }

    public static final class InstanceHolder {
        public static final AccountInfoParserProvider instance = new AccountInfoParserProvider();
    }

}
