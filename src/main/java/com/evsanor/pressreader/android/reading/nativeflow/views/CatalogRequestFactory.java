package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.view.View;

import app.catalogue.images.NewspaperThumbnailLoader;
import app.catalogue.images.ImageSizes;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

public final class CatalogRequestFactory extends NewspaperThumbnailLoader {
    public CatalogRequestFactory(CatalogIssue p) {
        super(p);
    }

    /**
     * Always loads the issue thumbnail at the size made from 80, whatever the view's own size.
     */
    @Override
    public final RequestBuilder loadThumbnail(View v) {
        return loadThumbnailForWidth(ImageSizes.forWidth(80), v);
    }
}
