package app.access;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.newspaperview.ResponseMapper;

import io.reactivex.internal.operators.single.SingleMap;
import app.remote.SubscriptionApi;
import functional.ValueMapper;
import io.reactivex.Single;

/**
 * MultiStepFunction's kind 0, moved out unchanged: it reloads the library profile through
 * SubscriptionApi.Parser and OrderHelperMapper, classes of another version (this version's
 * OrderHelper requests issues through analytics2.BackgroundTask kind 2). Nothing hands
 * MultiStepFunction kind 0. Kept out of the build (README, left-out list).
 */
public final class MultiStepFunctionOtherBranches implements ValueMapper {
   public final int kind;
   public final Object target;

   public MultiStepFunctionOtherBranches(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
      case 0:
         OrderHelper helper = (OrderHelper)this.target;
         AccountState accountState = (AccountState)input;
         OrderHelper.RequestState state = helper.state;
         // The account state is stored on the shared request state first, so later steps see it
         // even when no reload request is made.
         state.serviceInfo = accountState;
         // This is the default result: the state is emitted unchanged when the service is null,
         // has no trial or is offline.
         Single result = Single.of(state);
         Service service = state.service;
         // Online services with trial support also reload the library profile
         if (service != null && service.getHasTrial() && !service.getOffline()) {
            ServiceRequest request = new ServiceRequest(service, "user/library/profile");
            request.authenticated = true;
            Single requestSingle = request.build();
            ResponseMapper mapper = new ResponseMapper(2);
            Single parsed = new SingleMap<>(requestSingle, mapper).transform(new SubscriptionApi.Parser());
            OrderHelperMapper orderMapper = new OrderHelperMapper(0, helper);
            result = new SingleMap<>(parsed, orderMapper);
         }

         return result;
      default:
         throw new IllegalArgumentException("kind " + kind);
      }
   }
}
