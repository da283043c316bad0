/*
 * Positive-button listener for the trial confirmation dialog. It dismisses the dialog, then reads
 * the promo code from the eligibility response kept at construction. The presenter is kept as
 * well; the subscription argument is not stored.
 */
package app.reader.trial;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.Subscription;

public final class TrialConfirmClickListener implements DialogInterface.OnClickListener {

    public final TrialPresenter presenter;
    public final TrialEligibilityResponse response;

    public TrialConfirmClickListener(TrialPresenter presenter, Subscription subscription, TrialEligibilityResponse response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final String promoCode = response.promoCode;
    }
}
