/*
 * Menu item listener whose kind selects the action; only kind 0 is handled, and any other kind
 * does nothing. Kind 0 closes the MenuPopup held in payload and opens, on the IdleTimeoutActivity
 * held in target, a single-choice dialog of postpone-sleep options with the current one
 * preselected. A choice goes to PostponeSleepClickListener kind 0, which stores it and restarts
 * the keep-screen-on timer; cancel goes to DismissClickListener kind 0.
 */
package app.actions2;

import android.app.ProgressDialog;
import android.content.Context;

import app.talverex.TalveRexPopup;
import app.talverex.DismissDialogsAction;
import app.di4.AppContainer;
import app.factories.AppSettings;
import app.reader2.Article;
import app.remote.CollectionRequests;
import app.ui2.MenuPopup;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;
import menu.MenuItem2;

import java.lang.ref.WeakReference;
import java.util.List;

public final class NewspaperActionHandler implements MenuItem2.Listener {

    public final int kind;
    /**
     * target and payload types depend on kind; for kind 0 they must be an IdleTimeoutActivity and
     * a MenuPopup, or the casts throw.
     */
    public final Object target;
    public final Object payload;

    public NewspaperActionHandler(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.payload = data;
    }

    @Override
    public final void onItemSelected(int id) {
        switch (this.kind) {
            case 0: {
                IdleTimeoutActivity _this = (IdleTimeoutActivity) this.target;
                MenuPopup popup = (MenuPopup) this.payload;

                popup.dismiss();

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(_this,
                        R.style.Theme_Pressreader_Info_Dialog_Alert);

                builder.setTitle(R.string.postpone_sleep);
                // Labels and preselected index come from the same settings object, so the index
                // points into these labels.
                builder.setSingleChoiceItems(
                        AppContainer.instance().getServiceRegistry().getPostponeSleepLabels(),
                        AppContainer.instance().getServiceRegistry().getPostponeSleepIndex(),
                        new PostponeSleepClickListener(0, _this));
                builder.setNegativeButton(R.string.btn_cancel, new DismissClickListener(0));
                builder.create().show();
                return;
            }

        }
    }


}
