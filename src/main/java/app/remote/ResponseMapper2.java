/*
 * RxJava mapping function whose mode picks one of three conversions: a JSON array to a
 * CustomProfile list, vote JSON to counts, or a sorted copy of a collection list.
 */
package app.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import app.collections.CollectionLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResponseMapper2 implements io.reactivex.functions.Function {
   public final int mode;

   public ResponseMapper2(int mode) {
      this.mode = mode;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.mode) {
         case 0: {
            JsonElement element = (JsonElement)value;
            ArrayList profiles = new ArrayList();
            // A non-array element gives an empty list rather than an error.
            if (element.isJsonArray()) {
               for (JsonElement item : element.getAsJsonArray()) {
                  profiles.add(CustomProfile.CustomProfileParser.parse(item));
               }
            }
            return profiles;
         }
         case 1: {
            // The result is laid out as [Vote, LikeItVotes, HateItVotes]. A missing field makes
            // get(...).getAsInt() throw NullPointerException.
            int[] votes = new int[3];
            JsonObject object = ((JsonElement)value).getAsJsonObject();
            votes[0] = object.get("Vote").getAsInt();
            votes[1] = object.get("LikeItVotes").getAsInt();
            votes[2] = object.get("HateItVotes").getAsInt();
            return votes;
         }
         default: {
            List list = (List)value;
            // Sorts a copy, so the caller's list keeps its original order.
            ArrayList sorted = new ArrayList(list);
            Collections.sort(sorted, new CollectionLoader.CollectionOrderComparator());
            return sorted;
         }
      }
   }
}
