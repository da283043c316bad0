/*
 * Click listener whose behaviour is chosen by id: id 1 reads PageSliderView.DEFAULT_INDEX, and any
 * other id reads AddCommentView.DEFAULT_VALUE.
 */
package app.flow2;

import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

public final class PageClickListener implements View.OnClickListener {
    public final int id;

    public PageClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 1: {
                int index = PageSliderView.DEFAULT_INDEX;
                return;
            }
            default: {
                int value = AddCommentView.DEFAULT_VALUE;
                return;
            }
        }
    }
}
