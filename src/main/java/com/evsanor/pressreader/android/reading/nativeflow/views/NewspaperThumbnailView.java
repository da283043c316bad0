package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.view.OrderImageView;

import app.catalogue.images.NewspaperThumbnailLoader;
import app.catalogue.images.ThumbnailManager;
import app.catalogue.images.ThumbnailRequest;

/**
 * One cover of the newspaper strip (NewspaperListView): a grey placeholder of the thumbnail size
 * until the loader's cover arrives.
 */
public class NewspaperThumbnailView extends FrameLayout {
    public final OrderImageView imageView;

    public NewspaperThumbnailView(Context context) {
        super(context);
        imageView = new OrderImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sizes the cell to width x height and loads the cover through the thumbnail queue. */
    public void bind(int width, int height, NewspaperThumbnailLoader loader) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        imageView.setEmptyImage(width, height);
        ThumbnailManager.INSTANCE.loader().enqueue(new ThumbnailRequest(imageView, loader));
    }
}
