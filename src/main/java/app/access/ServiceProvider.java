package app.access;

import android.content.Context;

import analytics3.CompositeAnalyticsTracker;
import ads.ViewFactory;
import app.article.AutoTranslationRepository;
import app.article2.ArticleViewModel;
import app.cache.SubscriptionCache;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;
import bindings.Binding;
import bindings.Provider;
import com.evsanor.pressreader.android.core.ServiceManager;
import providers.Lazy;

/**
 * Kind 0 builds a ServiceManager and any other kind builds an ArticleViewModel. The five bindings
 * are positional and must follow the chosen constructor's parameter order, because each get()
 * result is cast to that parameter's type.
 */
public final class ServiceProvider implements Provider {
   public final int kind;
   public final Lazy firstProvider;
   public final Lazy secondProvider;
   public final Lazy thirdProvider;
   public final Lazy fourthProvider;
   public final Lazy fifthProvider;

   public ServiceProvider(Binding firstProvider, Binding secondProvider, Binding thirdProvider, Binding fourthProvider, Binding fifthProvider, int kind) {
      this.kind = kind;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
   }

   /**
    * Builds a new object on every call. Dependencies are resolved through the bindings at call
    * time, not when the provider is constructed.
    */
   @Override
   public final Object get() {
      int kind = this.kind;
      Lazy fifth;
      Lazy fourth;
      Lazy third;
      Lazy second;
      Lazy first;
      switch(kind) {
      case 0:
         first = this.firstProvider;
         second = this.secondProvider;
         third = this.thirdProvider;
         fourth = this.fourthProvider;
         fifth = this.fifthProvider;
         return new ServiceManager((Context)first.get(), (ServiceStorage)second.get(), (DeviceInfo)third.get(), (AppConfiguration)fourth.get(), (SubscriptionCache)fifth.get());
      default:
         first = this.firstProvider;
         second = this.secondProvider;
         third = this.thirdProvider;
         fourth = this.fourthProvider;
         fifth = this.fifthProvider;
         return new ArticleViewModel((AppConfiguration)first.get(), (ServiceManager)second.get(), (CompositeAnalyticsTracker)third.get(), (ViewFactory)fourth.get(), (AutoTranslationRepository)fifth.get());
      }
   }
}
