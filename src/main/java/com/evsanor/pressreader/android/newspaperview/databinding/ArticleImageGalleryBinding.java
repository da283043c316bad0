/*
 * Holds final references to the image gallery's views. The constructor takes every view
 * ready-made, so whoever builds this binding must look the views up first. Nothing here inflates
 * or searches the layout. getRoot hands back the outer frame for display.
 */
package com.evsanor.pressreader.android.newspaperview.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

/** View binding of layout article_image_gallery (bound by ArticleImageGalleryFragment). */
public final class ArticleImageGalleryBinding implements ViewBinding {
    /**
     * The outer frame, and the same object getRoot returns.
     */
    @NonNull public final FrameLayout root;
    @NonNull public final ViewPager articleGallery;
    /** The same pager as articleGallery, under the name the layout listener uses. */
    @NonNull public final ViewPager viewPager;
    /**
     * These two may be null, unlike the other views, so callers must check before touching them.
     */
    @Nullable public final View dialogBackground;
    @Nullable public final ImageView ivClose;
    @NonNull public final LinearLayout playbackControlBar;
    @NonNull public final ImageView playbackControlNext;
    @NonNull public final ImageView playbackControlPlay;
    @NonNull public final ImageView playbackControlPrev;
    @NonNull public final FrameLayout galleryFrame;

    /**
     * No null checks run here; the non-null annotations only state what the caller must supply.
     */
    public ArticleImageGalleryBinding(@NonNull FrameLayout root, @NonNull ViewPager articleGallery,
            @Nullable View dialogBackground, @Nullable ImageView ivClose, @NonNull LinearLayout playbackControlBar,
            @NonNull ImageView playbackControlNext, @NonNull ImageView playbackControlPlay,
            @NonNull ImageView playbackControlPrev, @NonNull FrameLayout galleryFrame) {
        this.root = root;
        this.articleGallery = articleGallery;
        // This assigns the same reference, not a copy, so a change made through either field shows
        // through the other.
        this.viewPager = articleGallery;
        this.dialogBackground = dialogBackground;
        this.ivClose = ivClose;
        this.playbackControlBar = playbackControlBar;
        this.playbackControlNext = playbackControlNext;
        this.playbackControlPlay = playbackControlPlay;
        this.playbackControlPrev = playbackControlPrev;
        this.galleryFrame = galleryFrame;
    }

    /**
     * This satisfies ViewBinding, so code that holds only the interface can still reach the
     * gallery's top view.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
