package app.hotspot;

import android.text.TextUtils;

/**
 * The hotspot (sponsored free-access location) status the server reports for this device.
 * sponsorship is the access level: 0 outside any hotspot, 1 active, 2 limited, 4 and 5
 * restricted. id is the hotspot's id, "0" when none was found.
 */
public class HotSpotStatusModel {
    public int sponsorship;
    public String id = "0";
    public String country;
    public String name;
    public String industry;
    public String message;
    public boolean notificationEnabled = true;
    /** When the hotspot access ends, in milliseconds; 0 when unknown. */
    public long expiration;

    public HotSpotStatusModel() {
    }

    /** When the hotspot access ends, in seconds (CatalogUpdater compares it with the time in seconds). */
    public long getExpiresAt() {
        return expiration / 1000;
    }

    public HotSpotStatusModel(int sponsorship) {
        this.sponsorship = sponsorship;
    }

    public int getStatus() {
        return sponsorship;
    }

    public int getState() {
        return sponsorship;
    }

    /** The hub's hotspot section subtitle: the hotspot's message. */
    public String getDescription() {
        return message;
    }

    public String getHotspotId() {
        return id;
    }

    public String getCategory() {
        return industry;
    }

    /** Inside a sponsored hotspot. */
    public boolean isActive() {
        return sponsorship != 0;
    }

    public boolean isEnabled() {
        return isActive();
    }

    /** Inside a hotspot whose messages may be shown. */
    public boolean getEnabled() {
        return isActive() && notificationEnabled;
    }

    /** A hotspot was identified at this location. */
    public boolean isFound() {
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HotSpotStatusModel)) {
            return false;
        }
        HotSpotStatusModel that = (HotSpotStatusModel) other;
        return sponsorship == that.sponsorship && TextUtils.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return 31 * sponsorship + (id == null ? 0 : id.hashCode());
    }
}
