/*
 * Glide target that receives a decoded bitmap at a fixed square size and hands it to a publication
 * adapter, which is called through its Function1 interface.
 */
package com.evsanor.pressreader.android.publications.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import publications.PublicationAdapter;

public final class BitmapLoadTarget extends CustomTarget<Bitmap>
{
    public final Function1<Bitmap, Unit> onLoaded;

    public BitmapLoadTarget(int i, PublicationAdapter publicationAdapter) {
        // Width and height both take i, so the load is sized to an i by i square.
        super(i, i);
        this.onLoaded = publicationAdapter;
    }

    /**
     * Hands the loaded bitmap to the adapter.
     */
    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        this.onLoaded.invoke(bitmap);
    }

    /**
     * The target keeps no bitmap reference of its own, so there is nothing to release here.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
