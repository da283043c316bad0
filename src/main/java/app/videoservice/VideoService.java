/*
 * A video host: matches tests a URL, and createInfo then describes it.
 */
package app.videoservice;

public interface VideoService {
    VideoInfo createInfo(String url);

    boolean matches(String url);
}
