/*
 * Turns the attributes of an account-status start tag into a new HotSpotStatusModel and hands it
 * back through the shared ErrorCallback. It also writes the manager's mirovik flag directly.
 * fetchStatus registers one instance per request and reads callback.value after the request
 * returns.
 */
package app.dralalia;

import android.sax.StartElementListener;
import android.text.TextUtils;

import org.xml.sax.Attributes;

import logging.Logger;

import app.access.ErrorCallback;

import app.hotspot.HotSpotStatusModel;

public final class AccountStatusParser implements StartElementListener {

   public final MirovikManager manager;
   public final ErrorCallback result;


   public AccountStatusParser(MirovikManager manager, ErrorCallback result) {
      this.manager = manager;
      this.result = result;
   }

   @Override
   public final void start(Attributes attributes) {
      // Only "1" enables mirovik; a missing attribute disables it.
      this.manager.mirovikEnabled = "1".equals(attributes.getValue("mirovik-enabled"));
      HotSpotStatusModel status = new HotSpotStatusModel(0);
      status.notificationEnabled = true;
      // A missing or non-numeric sponsorship attribute makes parseInt throw out of start. Codes
      // outside 0 to 5 keep whatever sponsorship the new model began with. For example, 3 becomes
      // 4 and 4 becomes 2.
      int sponsorship = Integer.parseInt(attributes.getValue("sponsorship"));
      if(sponsorship != 0) {
         switch(sponsorship) {
         case 1:
            status.sponsorship = 1;
            break;
         case 2:
         case 3:
            status.sponsorship = 4;
            break;
         case 4:
            status.sponsorship = 2;
            break;
         case 5:
            status.sponsorship = 5;
         }
      } else {
         status.sponsorship = 0;
      }

      status.country = attributes.getValue("current-country");
      status.name = attributes.getValue("mirovik-name");
      status.industry = attributes.getValue("mirovik-industry");
      status.message = attributes.getValue("mirovik-message");
      status.id = attributes.getValue("mirovik-id");
      // Any value other than exactly "0", including a missing attribute, leaves notifications on.
      status.notificationEnabled = "0".equals(attributes.getValue("notification-enabled")) ^ true;

      // A malformed expiration is only logged, so the model keeps the expiration it started with.
      try {
         String expiration = attributes.getValue("radiant-expiration");
         if(expiration != null) {
            status.expiration = Long.parseLong(expiration);
         }
      } catch (Exception e) {
         Logger.logError(e);
      }

      // Null or empty ids become "0", so a parsed status always carries some id.
      if(TextUtils.isEmpty(status.id)) {
         status.id = "0";
      }

      this.result.value = status;
   }
}
