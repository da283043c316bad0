/*
 * Maps report reason codes 0 to 4 to their text labels; SparseArray.get returns null for any other
 * code.
 */
package app.remote;

import android.util.SparseArray;

public final class ReportReasons {
   public static final SparseArray<String> reasons = new SparseArray<>();

   static {
      reasons.put(0, "Spam");
      reasons.put(1, "Unlawful");
      reasons.put(2, "Harassment");
      reasons.put(3, "Indecent");
      reasons.put(4, "Irrelevant");
   }
}
