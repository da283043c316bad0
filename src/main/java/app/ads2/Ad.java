/*
 * Builds an ad from a JSON object, keeping only its id and its sort index, and orders ads by that
 * index. The constructor still reads the other keys, so it throws JSONException when any of them
 * is missing or has the wrong type.
 */
package app.ads2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single ad entry parsed from JSON.
 */
public final class Ad implements Comparable<Ad> {
  public static long generatedIdCounter = 0;
  public final String adId;
  public final long sortIndex;

  public Ad(JSONObject adObject) throws JSONException {
    String tempId = null;
    try {
      tempId = adObject.getString("id");
    } catch (final JSONException exc) {

    }
    // A missing or empty id takes the next value of the static counter, which every Ad shares: the
    // first such ad gets "1" and the next gets "2".
    if (tempId == null || tempId.length() == 0) {
      adId = String.valueOf(++generatedIdCounter);
    } else {
      adId = tempId;
    }
    sortIndex = adObject.getLong("index");
    final String vpiId = adObject.getString("vpi");
    final String title = adObject.getString("title");


    final double duration = adObject.getDouble("duration");
    final double price = adObject.getDouble("price");
    final String adUrl = adObject.getString("url");
    final String clickThruUrl = adObject.optString("clickthru");
  }


  @Override
  public int compareTo(Ad other) {
    return (int) (this.sortIndex - other.sortIndex);
  }

}
