/*
 * Provider whose kind picks what it builds: kind 0 a ServiceManager, any other kind an
 * ArticleViewModel. Each get() asks all five wrapped providers for a value, first to fifth, and
 * constructs a fresh object from them. Whether those inputs are shared between calls depends on
 * the wrapped providers.
 */
package app.access;

import android.content.Context;

import analytics3.CompositeAnalyticsTracker;
import ads.ViewFactory;
import app.article.AutoTranslationRepository;
import app.article2.ArticleViewModel;
import app.cache.SubscriptionCache;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;
import javax.inject.Provider;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceProvider implements Provider {
   public final int kind;
   public final Provider firstProvider;
   public final Provider secondProvider;
   public final Provider thirdProvider;
   public final Provider fourthProvider;
   public final Provider fifthProvider;

   /**
    * kind comes last here but is read first in get(). The five providers must yield, in order, the
    * constructor argument types of the chosen kind, or get() throws ClassCastException.
    */
   public ServiceProvider(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider, int kind) {
      this.kind = kind;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
   }

   @Override
   public final Object get() {
      int kind = this.kind;
      Provider fifth;
      Provider fourth;
      Provider third;
      Provider second;
      Provider first;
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
