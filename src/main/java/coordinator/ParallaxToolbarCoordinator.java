package coordinator;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.reading.nativeflow.ToolbarCallback;

import touch.ScrollCoordinator;

/**
 * The article toolbar over a hero image: it starts see-through and its background fades in as the
 * article scrolls past the header; without an image it stays opaque.
 */
public abstract class ParallaxToolbarCoordinator extends ScrollCoordinator {
    public final Toolbar toolbar;
    public final boolean hasImage;
    public final ToolbarCallback callback;
    public int headerHeight;
    public int scrollY;

    public ParallaxToolbarCoordinator(Toolbar toolbar, boolean hasImage, int scrollY, ToolbarCallback callback) {
        this.toolbar = toolbar;
        this.hasImage = hasImage;
        this.callback = callback;
        this.view = toolbar;
        this.mainView = toolbar;
        this.scrollY = scrollY;
        applyOffset(scrollY, toolbar);
    }

    @Override
    public void setHeaderSize(int height, int padding) {
        this.headerHeight = height;
    }

    @Override
    public void onScroll(int scrollY, int dy) {
        this.scrollY = scrollY;
        applyOffset(scrollY, toolbar);
    }

    /** Background alpha follows offset over the header height (opaque once past it, or without an image). */
    @Override
    public void applyOffset(int offset, View view) {
        final Drawable background = view == null ? null : view.getBackground();
        if (background == null) return;
        if (!hasImage) {
            background.setAlpha(255);
            return;
        }
        final int height = headerHeight > 0 ? headerHeight : view.getResources().getDisplayMetrics().heightPixels / 3;
        background.mutate().setAlpha((int) (255 * Math.min(1f, Math.max(0, offset) * 1f / height)));
    }
}
