/*
 * Picks the first registered video service whose matches accepts a URL and builds that service's
 * VideoInfo.
 */
package app.videoservice;

import android.content.Context;

import app.di4.AppContainer;

import com.evsanor.pressreader.android.hc.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoServiceRegistry {
    /**
     * Order matters: Vimeo is checked first, and YouTube accepts every URL, so any link that is
     * not a Vimeo link resolves as YouTube. Filling the list reads the app context from
     * AppContainer, which must therefore be ready before this class loads.
     */
    public static final ArrayList<VideoService> services = new ArrayList<VideoService>(2) {
        {
            add(new VimeoService());

            Context appContext = AppContainer.instance().appContext;

            YouTubeService youTubeService = new YouTubeService();
            appContext.getString(R.string.google_play_service_api_key);
            add(youTubeService);
        }
    };

    public static VideoInfo resolve(String url) {
        Iterator<VideoService> iterator = services.iterator();

        while (iterator.hasNext()) {
            VideoService service = iterator.next();

            if (service.matches(url)) {
                return service.createInfo(url);
            }
        }

        // Because YouTube matches everything, this is reached only if the public list no longer
        // holds it.
        throw new RuntimeException("Service not matched");
    }
}
