package app.countdown;

import com.evsanor.pressreader.android.hc.R;

import app.dialogs3.GiftedIssueCampaignFragment;

/**
 * Shows the seconds left before the gifted issue can be opened on the campaign's open button
 * (posted on the button's thread each countdown tick).
 */
public final class CountdownRunnable implements Runnable {
    public final int seconds;
    public final int kind;
    public final Object target;

    public CountdownRunnable(int seconds, int kind, Object target) {
        this.seconds = seconds;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) target;
        fragment.openButton.setText(fragment.openButton.getResources().getString(R.string.seconds, seconds));
    }
}
