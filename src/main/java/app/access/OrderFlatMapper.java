package app.access;

import functional.ValueMapper;
import io.reactivex.Single;

/**
 * openIssue's second step (kind 0): keeps the account state fetched for the chosen service on the
 * request state and passes the request state on.
 */
public final class OrderFlatMapper implements ValueMapper<Object, Single<OrderHelper.RequestState>> {
   public final int kind;
   public final OrderHelper helper;

   public OrderFlatMapper(int kind, OrderHelper helper) {
      this.kind = kind;
      this.helper = helper;
   }

   @Override
   public final Single<OrderHelper.RequestState> apply(Object input) {
      OrderHelper.RequestState state = helper.state;
      state.serviceInfo = (AccountState) input;
      return Single.just(state);
   }
}
