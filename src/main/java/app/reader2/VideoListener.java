package app.reader2;

import android.view.ViewGroup;

import com.evsanor.pressreader.android.view.BaseVideoView;

/**
 * Keeps the video block it was created for.
 */
public final class VideoListener implements BaseVideoView.OnCancelListener {
    public final VideoBlock block;

    public VideoListener(VideoBlock block) {
        this.block = block;
    }

    /** Leaves forced full screen the way the player's own close does: the block reattaches its view to the page. */
    @Override
    public void onCancel() {
        if (block.videoView != null && block.videoView.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) block.videoView.getParent();
            block.onAttach(container);
            container.postInvalidate();
        }
    }
}
