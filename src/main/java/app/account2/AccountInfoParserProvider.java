/*
 * Factory whose get builds a new AccountInfoParser every call; InstanceHolder holds one shared,
 * lazily loaded provider.
 */
package app.account2;

import dagger.internal.Factory;
public final class AccountInfoParserProvider implements Factory {

    @Override
    public final Object get() {
        return new AccountInfoParser();
    }

    public static final class InstanceHolder {
        public static final AccountInfoParserProvider instance = new AccountInfoParserProvider();
    }

}
