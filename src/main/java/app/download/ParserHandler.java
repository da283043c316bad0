/*
 * One class does several jobs, picked by kind. As a consumer, kind 0 logs a throwable under the
 * DownloadService tag and kind 1 logs its message under IssueLayout; other kinds do nothing. As a
 * mapper, kind 0 turns a bounds JSON object into a pair of south-west and north-east LatLng
 * corners plus the nearest hotspot, and every other kind reads three vote counts.
 */
package app.download;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import functional.ValueConsumer;
import functional.ValueMapper;
import com.google.android.gms.maps.model.LatLng;
import logging.Logger;
import app.pair.ListPair;

public final class ParserHandler implements ValueConsumer, ValueMapper {
    public final int kind;

    public ParserHandler(final int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        Throwable error;
                switch(this.kind) {
                    case 0:
                        error = (Throwable) value;
                        int defaultId = DownloadService.DEFAULT_ID;
                        Logger.printer.setTag("DownloadService");
                        Logger.printer.debug(error);
                        break;
                    case 1:
                        error = (Throwable) value;
                        Logger.printer.setTag("IssueLayout");
                        // Only the message is logged for kind 1, while kind 0 passes the whole
                        // throwable.
                        Logger.printer.info(error.getMessage());
                }
            }

    @Override
    public Object apply(Object value) {
        int[] votes;
        JsonObject json;
        Object result;

        switch(this.kind) {
            case 0:
                JsonElement element = (JsonElement) value;

                JsonObject bounds = element.getAsJsonObject();
                double neLat = bounds.getAsJsonPrimitive("NELat").getAsDouble();
                // All four corner values must be present and non-zero; if any is exactly 0.0, for
                // example NELat 0.0, the result is Pair(null, null).
                if (neLat != 0.0D && bounds.getAsJsonPrimitive("NELng").getAsDouble() != 0.0D && bounds.getAsJsonPrimitive("SWLat").getAsDouble() != 0.0D && bounds.getAsJsonPrimitive("SWLng").getAsDouble() != 0.0D) {
                    JsonArray locations = bounds.getAsJsonArray("Locations");
                    HotSpotInfo closest = null;
                    // With Locations missing or empty, the hotspot stays null while the corners
                    // are still returned.
                    if (locations != null && locations.size() > 0) {


                        // keep the location with the smallest distance
                        for(int i = 0; i < locations.size(); ++i) {
                            HotSpotInfo info = new HotSpotInfo(locations.get(i).getAsJsonObject());
                            // The strict less-than keeps the earlier entry when two distances are
                            // equal.
                            if (closest == null || info.distance < closest.distance) {
                                closest = info;
                            }
                        }
                    }

                    result = new Pair(new ListPair(new LatLng(bounds.getAsJsonPrimitive("SWLat").getAsDouble(), bounds.getAsJsonPrimitive("SWLng").getAsDouble()), new LatLng(bounds.getAsJsonPrimitive("NELat").getAsDouble(), bounds.getAsJsonPrimitive("NELng").getAsDouble())), closest);
                } else {
                    result = new Pair(null, null);
                }

                return result;
            default:
                // Order is Vote, LikeItVotes, HateItVotes; each key must exist, since get returns
                // null for a missing one.
                votes = new int[3];
                json = ((JsonElement) value).getAsJsonObject();
                votes[0] = json.get("Vote").getAsInt();
                votes[1] = json.get("LikeItVotes").getAsInt();
                votes[2] = json.get("HateItVotes").getAsInt();
                result = votes;
        }

        return result;
    }
}
