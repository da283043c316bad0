// Stand-in for the IAB Open Measurement SDK session configuration (the SDK is not served by a public registry).
package app.omid;

/** How a measured ad session reports: the creative and impression types and who owns impressions and media events. */
public final class OmidSessionConfig {
    public final CreativeKind creativeType;
    public final ImpressionKind impressionType;
    public final ImpressionOwner impressionOwner;
    public final ImpressionOwner mediaEventsOwner;

    public OmidSessionConfig(CreativeKind creativeType, ImpressionKind impressionType,
            ImpressionOwner impressionOwner, ImpressionOwner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }
}
