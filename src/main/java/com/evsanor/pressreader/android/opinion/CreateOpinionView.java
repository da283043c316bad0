/*
 * Inflates the add-opinion layout, toolbar included, into this frame at construction; the view has
 * no further behaviour.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.hc.R;

public class CreateOpinionView extends FrameLayout {

    public CreateOpinionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.add_opinion_view_with_toolbar, this);
    }
}
