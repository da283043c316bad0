package app.location;

/** Where the ad SDK context gets the device location from (a location tracker). */
public interface LocationSource {
}
