package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.view.View;

import app.catalogue.images.NewspaperThumbnailLoader;
import app.catalogue.images.ImageSizes;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

public final class CatalogRequestFactory extends NewspaperThumbnailLoader {
    /** The width covers are asked for (NewspaperListView sets 70% of its thumbnail width); 0 keeps 80. */
    public int targetWidth;

    public CatalogRequestFactory(CatalogIssue p) {
        super(p);
    }

    /**
     * Loads the issue thumbnail at the size made from targetWidth (80 when unset), whatever the view's own size.
     */
    @Override
    public final RequestBuilder loadThumbnail(View v) {
        return loadThumbnailForWidth(ImageSizes.forWidth(targetWidth > 0 ? targetWidth : 80), v);
    }
}
