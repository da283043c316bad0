/*
 * Describes a YouTube video from any URL, pulling out an 11-character id by regex and using it for
 * both the video id and the thumbnail link; if extraction fails, both get the empty string.
 */
package app.videoservice;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouTubeService implements VideoService {
    @Override
    public VideoInfo createInfo(final String url) {
        return new VideoInfo() {
            {
                sourceUrl = url;
                serviceName = "YouTube";
                videoId = extractVideoId(YouTubeService.this, url);
                Locale locale = Locale.US;
                thumbnailUrl = "http://img.youtube.com/vi/" + extractVideoId(YouTubeService.this, url) + "/0.jpg";
            }
        };
    }

    @Override
    public boolean matches(String url) {
        return true;
    }

    public static String extractVideoId(YouTubeService youTubeService, String str) {
        String result = "";
        // Null, blank or non-http input returns the empty string, as does a match whose captured
        // id is not exactly 11 characters long.
        if (str != null && str.trim().length() > 0) {
            if (str.startsWith("http")) {
                Matcher matcher = Pattern.compile("^.*(?:youtu.be/|v/|/u/\\w/|embed/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#&?]*)[^$]*", 2).matcher(str);
                if (matcher.matches()) {
                    String group = matcher.group(1);
                    if (group != null) {
                        if (group.length() == 11) {
                            return group;
                        }
                    }
                }
            }
        }
        return result;
    }

}
