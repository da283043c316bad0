/*
 * Handles a click on a popup row: forwards it to the spinner's outside item listener, then selects
 * that position and closes the popup.
 */
package app.ui.listeners2;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;

public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    public final EditTextSpinner spinner;

    public SpinnerItemClickListener(EditTextSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        EditTextSpinner spinner = this.spinner;
        AdapterView.OnItemClickListener onItemClickListener = spinner.itemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(p, v, pos, id);
        }
        // Selection and dismissal happen even with no outside listener; popup must not be null
        // here.
        spinner.setSelection(pos);
        spinner.popup.dismiss();
    }
}
