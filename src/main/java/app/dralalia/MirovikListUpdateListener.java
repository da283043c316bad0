package app.dralalia;

import android.os.Handler;

import app.access.ServiceReachabilityManager;

public final class MirovikListUpdateListener implements ServiceReachabilityManager.ServicesListener {

   public final MirovikManager manager;


   public MirovikListUpdateListener(MirovikManager manager) {
      this.manager = manager;
   }

   @Override
   public final void accept(java.util.List services) {
      MirovikManager manager = this.manager;
      // reload the status shortly after the service list changes, but only while someone listens
      if (manager.statusSubject.hasObservers()) {
         Handler handler = manager.handler;
         // Removing the queued message first collapses a burst of list changes into one reload 250
         // ms after the last.
         handler.removeMessages(1);
         handler.sendEmptyMessageDelayed(1, 250L);
      }
   }

}
