package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of the old screens' toolbars: bold, on one line, ellipsized at the end.
 */
public class TitleView extends TextView {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getTypeface(), Typeface.BOLD);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
