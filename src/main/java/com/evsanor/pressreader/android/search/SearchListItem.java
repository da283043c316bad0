/*
 * A search result row that inflates search_list_item into itself and keeps its title and avatar
 * views. When the row is temporarily detached, as list views do while recycling rows, the avatar
 * is released before the superclass handles the detach.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.AvatarView;

public class SearchListItem extends RelativeLayout {
    public final TextView title;
    public final AvatarView avatar;

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_list_item, this);

        this.findViewById(R.id.imageParent);

        title = (TextView) this.findViewById(R.id.title);
        avatar = (AvatarView) this.findViewById(R.id.avatar);

        this.findViewById(R.id.contentView);

        this.findViewById(R.id.divider);
    }

    @Override
    public final void onStartTemporaryDetach() {
        avatar.release();

        super.onStartTemporaryDetach();
    }
}
