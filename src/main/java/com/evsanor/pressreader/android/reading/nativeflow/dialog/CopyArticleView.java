/*
 * Builds the copy-article panel by inflating its layout into this LinearLayout, keeping the
 * content text view for callers to fill, and giving the back button and the select-all button
 * click handlers made from a number and either the listener or this view.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;

import app.actions2.ClickHandler;

import app.authorization.ActionClickListener2;

public class CopyArticleView extends LinearLayout {

  public interface ActionListener {
  }

  public final TextView contentText;

  public static final int DEFAULT_STATE = 0;

  public CopyArticleView(Context context, final ActionListener listener) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.article_copy_layout, this);

    contentText = findViewById(R.id.content);

    View backBtn = findViewById(R.id.dialog_back);
    backBtn.setOnClickListener(new ClickHandler(6, listener));

    View copyBtn = findViewById(R.id.select_all);
    copyBtn.setOnClickListener(new ActionClickListener2(9, this));
  }
}
