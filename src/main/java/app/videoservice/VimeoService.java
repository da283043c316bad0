/*
 * Treats any URL that contains vimeo.com as Vimeo and takes the text after its last slash as the
 * video id.
 */
package app.videoservice;

import java.util.Locale;

public final class VimeoService implements VideoService {
    @Override
    public VideoInfo createInfo(final String url) {
        return new VideoInfo() {
            {
                sourceUrl = url;
                serviceName = "Vimeo";
                videoId = url.substring(url.lastIndexOf("/") + 1);
                Locale locale = Locale.US;
                // The thumbnail uses that same id: vimeo.com/12345 gives the id 12345 and a
                // thumbnail ending in 12345_640.jpg; a trailing slash leaves the id empty.
                thumbnailUrl = "https://i.vimeocdn.com/video/" + url.substring(url.lastIndexOf("/") + 1) + "_640.jpg";
            }
        };
    }

    @Override
    public boolean matches(String url) {
        return url.contains("vimeo.com");
    }
}
