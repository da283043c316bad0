/*
 * Answers an unsubscribe request by showing a confirmation dialog titled with the subscription's
 * title. The positive button goes to ConfirmClickListener, given the fragment and the
 * subscription. The negative button goes to DismissClickListener built with 1.
 */
package app.subscription.ui;

import com.evsanor.pressreader.android.hc.R;

import actions.ActionDialog;
import androidx.appcompat.app.AlertDialog;
import app.account3.DismissClickListener;
import ixnotor.IxnoTorSubscription;

public final class UnsubscribeListener implements ActionDialog.ActionDialogListener {

    public final IxnotorFragment fragment;

    public UnsubscribeListener(IxnotorFragment ixnotorFragment) {
        this.fragment = ixnotorFragment;
    }

    @Override
    public final void onUnsubscribeRequested(IxnoTorSubscription ixnoTorSubscription) {
        IxnotorFragment ixnotorFragment = this.fragment;
        int unsetValue = IxnotorFragment.UNSET_VALUE;
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run while the fragment has an activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ixnotorFragment.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert);
        alertDialogBuilder.setTitle(ixnoTorSubscription.title);
        alertDialogBuilder.setMessage(R.string.btn_unsubscribe);
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new ConfirmClickListener(ixnotorFragment, ixnoTorSubscription));
        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DismissClickListener(1));
        alertDialogBuilder.show();
    }
}
