/*
 * Feeds link strings to VideoServiceRegistry.resolve and checks the service name, video id and
 * thumbnail URL of the VideoInfo it returns. The second test shows that a link whose v value is
 * not eleven characters long still resolves to YouTube, but with an empty id.
 */
package app.videoservice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Article videos: a Vimeo link goes to Vimeo, any other link to YouTube, each with its id and preview image. */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceRegistryTest {

    @Test
    public void vimeoAndYouTubeLinksResolve() {
        VideoInfo vimeo = VideoServiceRegistry.resolve("https://vimeo.com/76979871");
        assertEquals("Vimeo", vimeo.serviceName);
        assertEquals("76979871", vimeo.videoId);
        assertEquals("https://i.vimeocdn.com/video/76979871_640.jpg", vimeo.thumbnailUrl);

        VideoInfo youTube = VideoServiceRegistry.resolve("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        assertEquals("YouTube", youTube.serviceName);
        assertEquals("dQw4w9WgXcQ", youTube.videoId);
        assertEquals("http://img.youtube.com/vi/dQw4w9WgXcQ/0.jpg", youTube.thumbnailUrl);
    }

    @Test
    public void linkWithoutElevenCharacterIdGivesNoYouTubeId() {
        // The v value "short" has five characters, so no id is taken from it, while the service
        // name is still set.
        VideoInfo info = VideoServiceRegistry.resolve("https://www.youtube.com/watch?v=short");
        assertEquals("YouTube", info.serviceName);
        assertEquals("", info.videoId);
    }
}
