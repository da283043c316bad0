package app.reader2;

import com.evsanor.pressreader.android.view.BaseVideoView;

/**
 * Keeps the video block it was created for.
 */
public final class VideoListener implements BaseVideoView.OnCancelListener {
    public final VideoBlock block;

    public VideoListener(VideoBlock block) {
        this.block = block;
    }
}
