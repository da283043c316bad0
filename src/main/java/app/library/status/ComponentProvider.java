/*
 * Provider that builds one of four component types from a single wrapped provider, chosen by the
 * kind fixed at construction. Each get() calls the source provider again and returns a new
 * instance, so nothing is cached.
 */
package app.library.status;

import android.content.Context;

import app.account.AccountItemMapper;
import app.account.AccountListMapper;
import app.config2.ServerClient;
import app.factories.AppConfiguration;
import app.issues.LazyServiceHolder;

import purchase3.PurchaseSyncRequests;

import javax.inject.Provider;


public final class ComponentProvider implements Provider {
  public final int kind;
  public final Provider source;

  public ComponentProvider(Provider provider2, int i) {
    this.kind = i;
    this.source = provider2;
  }

  @Override
  public final Object get() {
    int i = this.kind;
    Provider lazy = this.source;
    // Kinds 0, 1 and 2 have their own cases; every other value, including negatives, falls to the
    // PurchaseSyncRequests branch. The source must yield the type each case casts to, or get()
    // throws ClassCastException.
    switch (i) {
      case 0:
        LazyServiceHolder lazyServiceHolder = (LazyServiceHolder) lazy.get();
        return new LibraryItemStatusResolver(lazyServiceHolder);
      case 1:
        AccountItemMapper accountItemMapper = (AccountItemMapper) lazy.get();
        return new AccountListMapper(accountItemMapper);
      case 2:
        Context context = (Context) lazy.get();
        return new AppConfiguration(context);
      default:
        ServerClient serverClient = (ServerClient) lazy.get();
        return new PurchaseSyncRequests(serverClient);
    }
  }
}
