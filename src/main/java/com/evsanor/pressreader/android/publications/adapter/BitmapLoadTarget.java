package com.evsanor.pressreader.android.publications.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import publications.PublicationAdapter;

public final class BitmapLoadTarget extends b9.c_2
{
    /**
     * The adapter given to the constructor is invoked with each loaded bitmap.
     */
    public final my.l_2<Bitmap, yx.o_2> onLoaded;

    public BitmapLoadTarget(int i, PublicationAdapter publicationAdapter) {
        super(i);
        this.onLoaded = publicationAdapter;
    }

    /**
     * Casts the loaded object to Bitmap; any other result type fails here with a
     * ClassCastException.
     */
    public final void g(Object obj, c9.d_2 transition) {
        Bitmap bitmap = (Bitmap) obj;
        this.onLoaded.invoke(bitmap);
    }

    /**
     * Left empty, so this callback neither shows nor clears anything.
     */
    public final void l(Drawable drawable) {
    }
}
