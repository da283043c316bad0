package app.videoservice;

/**
 * What a video link resolves to: the hosting service, the video id and a preview image. first,
 * second and third are the service name, the video id and the preview URL, in the order the
 * comment upload sends them.
 */
public class VideoInfo {
    public String sourceUrl;
    public String serviceName;
    public String videoId;
    public String thumbnailUrl;

    public String getFirst() {
        return serviceName;
    }

    public String getSecond() {
        return videoId;
    }

    public String getThird() {
        return thumbnailUrl;
    }
}
