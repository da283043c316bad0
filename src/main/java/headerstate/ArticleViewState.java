package headerstate;

import android.view.View;

import app.ui2.ArticleHeaderBinder;

/**
 * The article header's scroll state on top of its binder: whether the logo image is always used
 * and the text colour that selects it, whether the reader is active, paused or scrolled to the
 * end, and the views that move with the scroll (the main view and extra views, each with its own
 * offset).
 */
public abstract class ArticleViewState extends ArticleHeaderBinder {
    public boolean alwaysUseImage;
    public int imageTextColor;
    public boolean scrolledToEnd;
    public boolean isActive;
    public boolean isPaused;
    /** The header's own view, which posts the end-of-content action. */
    public View view;
    public View mainView;
    public View[] extraViews;

    /** Moves view by offset pixels along the scroll. */
    public abstract void applyOffset(int offset, View view);
}
