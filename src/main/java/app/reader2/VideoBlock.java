/*
 * Page item for video or audio, drawn in one of two modes. While videoAttached is set and the
 * player is not playing, draw positions the native video view over the page through its margin
 * layout params. Otherwise draw computes the on-canvas bounds, passes them to the view as a crop
 * rect and lets the base item draw. onAttach and hasView move the view into a page container, and
 * release returns a playing view to full parent size.
 */
package app.reader2;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.view.BaseVideoView;

import app.actions2.RichMediaVideoData;

public final class VideoBlock extends BasePageItem {
    public BaseVideoView videoView;
    public boolean autoPlay;
    public boolean videoAttached;
    public RectF videoBounds;
    public RichMediaVideoData videoLayer;
    public VideoListener listener;

    @Override
    public void onAttach(ViewGroup page) {
        if (videoView != null) {
            page.removeView(videoView);
            videoView.attachToContainer(page);
        }
        // Clearing the flag makes the next draw take the crop-rect path.
        videoAttached = false;
    }

    @Override
    public void draw(float scale, Canvas canvas, RectF offset) {
        if (videoAttached && (videoView == null || !videoView.isPlaying())) {
            ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            // The view size is the layout size times the scale; 200x100 at scale 1.5 gives
            // 300x150.
            videoLayoutParams.width = (int) (layoutRect.width * scale);
            videoLayoutParams.height = (int) (layoutRect.height * scale);
            videoLayoutParams.leftMargin = (int) (offset.left);
            if (mediaType == MediaType.audio) {
                videoLayoutParams.topMargin = (int) (offset.bottom - layoutRect.top + layoutRect.height);
            } else {
                videoLayoutParams.topMargin = (int) (offset.top);
            }
            videoView.setLayoutParams(videoLayoutParams);
        } else {
            // videoBounds must be non-null; the same RectF is reused on each draw. With offset
            // (10, 20), scale 2 and a 100x50 layout, it becomes (10, 20, 210, 120).
            videoBounds.left = offset.left;
            videoBounds.top = offset.top;
            videoBounds.right = scale * layoutRect.width + offset.left;
            videoBounds.bottom = scale * layoutRect.height + offset.top;
            if (videoView != null) {
                videoView.setCropRect(videoBounds);
            }
            super.draw(scale, canvas, offset);
        }
    }

    @Override
    public boolean hasView(ViewGroup viewGroup) {
        // With autoPlay set, videoView must be non-null here. It returns true only after
        // reattaching to the given group and requesting a redraw.
        if (autoPlay && videoView.getAttached()) {
            onAttach(viewGroup);
            viewGroup.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Only a playing view is reset, to zero margins and MATCH_PARENT in both directions.
        if (videoView != null && videoView.isPlaying()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
        }
    }
}
