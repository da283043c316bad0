// Stand-in for the IAB Open Measurement SDK partner type (the SDK is not served by a public registry).
package app.omid;

/** The integration partner reported to ad verification: the app's name and the ad SDK version. */
public final class OmidPartner {
    public final String name;
    public final String version;

    public OmidPartner() {
        this("Examplemedia", "4.10.0");
    }

    public OmidPartner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
